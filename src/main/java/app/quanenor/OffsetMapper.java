/*
 * Maps a point to chart pixels by subtracting its x from bounds[0] horizontally and adding its z
 * to bounds[1] vertically.
 */
package app.quanenor;

import plot.Chart;

final class OffsetMapper implements PixelMapper {
	private double originX, originY;
	private Chart mapper;
	
	OffsetMapper(BoardPiece board, double[] bounds, Chart mapper) {
		originX = bounds[0];
		originY = bounds[1];
		this.mapper = mapper;
	}
	
	@Override
	public final int toPixelX(Point3 point) {
		return mapper.xOf(originX - point.x);
	}
	
	@Override
	public final int toPixelY(Point3 point) {
		return mapper.yOf(originY + point.z);
	}
}
