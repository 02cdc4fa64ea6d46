/*
 * Swaps the axes: the horizontal pixel comes from bounds[1] plus z and the vertical pixel from
 * bounds[0] plus x.
 */
package app.quanenor;

import plot.Chart;

final class ReverseOffsetMapper implements PixelMapper {
	private double originX, originY;
	private Chart mapper;
	
	ReverseOffsetMapper(BoardPiece board, double[] bounds, Chart mapper) {
		originX = bounds[0];
		originY = bounds[1];
		this.mapper = mapper;
	}
	
	@Override
	public final int toPixelX(Point3 point) {
		return mapper.xOf(originY + point.z);
	}
	
	@Override
	public final int toPixelY(Point3 point) {
		return mapper.yOf(originX + point.x);
	}
}
