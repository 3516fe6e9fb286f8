/**
 * Zeroes the positive sigmoid input for one blackout of blackoutLength steps in every interval.
 */
public class posSigInpBlackout extends sigmInpBlackout {

    public posSigInpBlackout(int wavelength, int blackoutL, int interval) {
	super(wavelength, blackoutL, interval);
	base = new posSigInp(wavelength);
    }

    public posSigInpBlackout(int wavelength, double noiseLevel,
			     int blackoutL, int interval) {
	super(wavelength, blackoutL, interval);
	base = new posSigInp(wavelength, noiseLevel);
    }
}
