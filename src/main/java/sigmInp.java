/**
 * Sigmoid input centred on 0: the positive sigmoid less 0.5.
 */
public class sigmInp extends posSigInp {

    public sigmInp(int wavelength) {
	super(wavelength);
    }

    public sigmInp(int wavelength, double noiseLevel) {
	super(wavelength, noiseLevel);
    }

    public double valueAt(int t) {
	return super.valueAt(t) - 0.5;
    }
}
