/*
 * Maps a board point to chart pixels: z is added to the left bound horizontally, and y scales the
 * vertical span from bounds[2] to bounds[3].
 */
package app.quanenor;

import plot.Chart;

final class SlopeMapper implements PixelMapper {
	private double originX, originY, span;
	private Chart mapper;
	
	SlopeMapper(BoardPiece board, double[] bounds, Chart mapper) {
		this.mapper = mapper;
		originX = bounds[0];
		originY = bounds[2];
		span = bounds[3] - originY;
	}
	
	@Override
	public final int toPixelX(Point3 point) {
		return mapper.xOf(originX + point.z);
	}
	
	@Override
	public final int toPixelY(Point3 point) {
		return mapper.yOf(originY + point.y * span);
	}
}
