package app.pallet;

public final class QuanenorLayout {
	public QuanenorLayout() {
	}

	public QuanenorLayout(int side) {
	}
}//QuanenorLayout
