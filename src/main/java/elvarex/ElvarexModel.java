package elvarex;

import app.layout2.Content;

/** values and calculations behind a elvarex diagram */
public interface ElvarexModel {

	public abstract double getFirstValue();

	public abstract double getSecondValue();

	public abstract double getThirdValue();

	public abstract double computeFirst(double w, double q, double p);

	/** this is where the data values are loaded from the worksheet */
	public abstract void load(int mode, int size, BoundedValue[] data);

	public abstract int getMode();

	public abstract void setMode(int mode);

	/** set the index used to look up weights in calculations */
	public abstract void setCount(int value);

	public abstract double computeSecond(double wires, double a, double b);

	public abstract String checkLimit(int tag, double v);

	public abstract double getLastValue();

	public abstract boolean isLastValid();

	public abstract String getResultFor(BoundedValue source);

	public abstract String getResult();

	public abstract boolean isValid();

	public abstract Content getView();
}
