import java.util.Random;

/**
 * Passes a sigmoid input through, except for one randomly placed run of blackoutLength calls per
 * interval calls that return 0.0 while the wrapped input keeps advancing.
 */
public class sigmInpBlackout implements input {
    
    public input base;
    public int blackout;
    public int counter;
    public int startBlackout;
    public int blackoutLength;
    public int interval;
    public static Random rand = new Random();

    public void initRand(long seed) {
	rand = new Random(seed);
    }

    public sigmInpBlackout(int wavelength, int blackoutL, int interval) {
	base = new sigmInp(wavelength);
	blackout = 0;
	counter = 0;
	blackoutLength = blackoutL;
	this.interval = interval;
    }

    public sigmInpBlackout(int wavelength, double noiseLevel, 
			   int blackoutL, int interval) {
	// The delegated constructor builds a noiseless base, which is then replaced by the noisy one.
	this(wavelength, blackoutL, interval);
	base = new sigmInp(wavelength, noiseLevel);
    }

    public double getVal() {
	// This is true on the very first call too, so a start is always drawn before startBlackout is
	// read.
	if (counter % interval == 0) {
	    // pick the start of the blackout within this interval
	    startBlackout = rand.nextInt (interval - blackoutLength);
	    
	}
	// startBlackout only equals 0 once per block because it keeps counting down below zero.
	if (startBlackout == 0)
	    blackout = blackoutLength;
	startBlackout--;
	counter++;
	if (blackout > 0) {
	    blackout--;
	    // make sure input function continues while
	    // blackout takes place
	    base.getVal();
	    return 0.0;
	}
	else {
	    return base.getVal();
	}
    }
}
