import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Random;

/**
 * An individual whose genome encodes a regulatory network over 8 proteins. Gene pieces are
 * separated by the digit 3 and followed by a 39-bit tail: 8 decay codes of 4 bits, a 4-bit binding
 * code and a 3-bit saturation code.
 */
public class KnabeGRN implements individual {

    public PrintWriter dynWriter = null;
    
    /* evolvable input/output */
    public static int inputProtein = 1;
    /**
     * Both protein indices must lie in 0..7, the size of the concentration array.
     */
    public static int outputProtein = 6;
    /**
     * Input is multiplied by this and output divided by it, e.g. an input of 0.5 adds 75 to the
     * input protein.
     */
    public static double inoutScaling = 150.0;

    /*rates for evolution */
    public double mutationProb = 0.01; /* per-bit mutation probability */
    public double crossoverProb = 0.9;
    
    /* fitness */
    public int howLong = 0; // time step counter used in the output
    public static int lifetime = 400;

    /* evolution */
    public static int elitism = 1; /* no of top indis from previous generation 
			       that are copied unchanged to next*/
    public static int compPool = 15; /*no of competitors*/
    
    /*GRN */
    public static int geneNo = 0;
    
    /* data/patterns */
    public static int wavelength = 20;
    public static double noiseLevel = 0.1; // range [0...1]

    /* blackout parameters */
    public static int blackoutLength = (int) (0.05 * lifetime);
    /**
     * Both blackout values are computed once, when the class loads, from a lifetime of 400, giving
     * 20 and 200; assigning lifetime later leaves them unchanged.
     */
    public static int blackoutInterval = lifetime / 2;

    /* very bad fitness value */
    public static double veryBadFitness = 9999.0;

    /**
     * Indexed by a 4-bit code, so only entries 0..15 are reachable. Each step multiplies a
     * concentration by its entry, so 0.0 clears the protein, 1.0 keeps it whole and code 0011
     * keeps 30%.
     */
    public static double decayRates[] = { 0.0, 0.1, 0.2, 0.3, 0.4, 0.5, 0.6,
				   0.7, 0.8, 0.9, 1.0, 1.0, 1.0, 1.0,
				   1.0, 1.0, 1.0 
    };
    
    /**
     * Indexed by a 3-bit code (0..7); the entry caps every protein concentration.
     */
    public static double saturationValues[] = { 10.0, 25.0, 50.0, 100.0,
					 150.0, 200.0, 300.0, 500.0 
    };

    /**
     * Indexed by a 4-bit code; the entry is the share of each protein handed to the genes every
     * step.
     */
    public static double bindingProportions[] = { 0.0, 0.1, 0.2, 0.3, 0.4,
					   0.5, 0.6, 0.7, 0.8, 0.9, 1.0,
					   1.0, 1.0, 1.0, 1.0, 1.0, 1.0 
    };
    
    /* experiment-specific options */
    // whichInputFunction
    
    /*
      0: input function is sigmoid,
      1: input function is pos. sigmoid,
      2: input function is step,
      3: input function is pulse,
      4: input function is sigmoid with added noise,
      5: input function is pos. sigmoid with added noise,
      6: input function is step with added noise,
      7: input function is pulse with added noise,
      8: sigmoid with blackouts,
      9: pos. sigmoid with blackouts,
      10: step with blackouts,
      11: pulse with blackouts,
      12: sigmoid with added noise and blackouts,
      13: pos. sigmoid with added noise and blackouts,
      14: step with added noise and blackouts,
      15: pulse with added noise and blackouts,
      50: inverse sigmoid.

    */
    public static int whichInputFunction = 0;

    public static void setInputFunction (int whichInputFun) {
	whichInputFunction = whichInputFun;
    }

    /* whichFitnessMeasure: 
       0: sigmoid
       1 : step function
    */
    public static int whichFitnessMeasure = 0;

    public static void setFitFunction (int whichFit) {
	whichFitnessMeasure = whichFit;
    }

    /**
     * Only codes 0..15 and 50 are accepted; any other value prints an error and exits the JVM, so
     * the null return is never reached.
     */
    public input getIn() {
	if (whichInputFunction == 0)
	    return new sigmInp (wavelength);
	else if (whichInputFunction == 1)
	    return new posSigInp (wavelength);
	else if (whichInputFunction == 2)
	    return new stepInp (wavelength);
	else if (whichInputFunction == 3) 
	    return new pulseInp (wavelength);
	else if (whichInputFunction == 4) 
	    return new sigmInp (wavelength, noiseLevel);
	else if (whichInputFunction == 5) 
	    return new posSigInp (wavelength, noiseLevel);
	else if (whichInputFunction == 6) 
	    return new stepInp (wavelength, noiseLevel);
	else if (whichInputFunction == 7) 
	    return new pulseInp (wavelength, noiseLevel);
	else if (whichInputFunction == 8) 
	    return new sigmInpBlackout
		(wavelength, blackoutLength, blackoutInterval);
	else if (whichInputFunction == 9) 
	    return new posSigInpBlackout
		(wavelength, blackoutLength, blackoutInterval);
	else if (whichInputFunction == 10) 
	    return new stepInpBlackout
		(wavelength, blackoutLength, blackoutInterval);
	else if (whichInputFunction == 11) 
	    return new pulseInpBlackout
		(wavelength, blackoutLength, blackoutInterval);
	else if (whichInputFunction == 12) 
	    return new sigmInpBlackout
		(wavelength, noiseLevel, 
		 blackoutLength, blackoutInterval);
	else if (whichInputFunction == 13) 
	    return new posSigInpBlackout
		(wavelength, noiseLevel,
		 blackoutLength, blackoutInterval);
	else if (whichInputFunction == 14) 
	    return new stepInpBlackout
		(wavelength, noiseLevel,
		 blackoutLength, blackoutInterval);
	else if (whichInputFunction == 15) 
	    return new pulseInpBlackout
		(wavelength, noiseLevel, blackoutLength, blackoutInterval);
	else if (whichInputFunction == 50)
	    return new inverseSigmInp(wavelength);
	else { 
	    System.out.println("Error: No such input function!");
	    System.exit(1);
	    return null;
	}
    }
    
    /**
     * Any code other than 0 or 1 exits the JVM.
     */
    public fitness getFit() {
	if (whichFitnessMeasure == 0)
	    return new sigmFit (wavelength);
	else if (whichFitnessMeasure == 1)
	    return new stepFit (wavelength);
	else {
	    System.out.println("Error: No such fitness function!");
	    System.exit(1);
	    return null;
	}
    }
    
    /* convert a binary number stored in an int array to an int value */
    public static int fromBinary(int[] arr) {
	// Reads the most significant digit first, e.g. {1,0,1,1} gives 11.
	int tot = 0;
	for (int i = 0; i < arr.length; i++)
	    tot = (tot << 1) + arr[i];
	return tot;
    }

    /* convert an int to its binary representation as an int array */
    public static int[] toBinary(int val) {
	// Always three digits, most significant first; only the low three bits survive, e.g. 5 gives
	// {1,0,1} and 9 gives {0,0,1}.
	int[] res = new int[3];
	for (int i = 2; i >= 0; i--) {
	    res[i] = val % 2;
	    val = val / 2;
	}
	return res;
    }

    public static String intArrToString(int[] arr) {
	// Each entry is appended as decimal text, so this maps back one-to-one only when every entry
	// is a single digit.
	String res = "";
	for (int i = 0; i < arr.length; i++)
	    res += arr[i];
	return res;
    }

    public static int[] stringToIntArr(String str) {
	// One entry per character; a character that is not a digit throws NumberFormatException.
	int[] res = new int[str.length()];
	for (int i = 0; i < res.length; i++)
	    res[i] = Integer.parseInt("" + str.charAt(i));
	return res;
    }

    /*
      genotype:
      *GENES
      split gene into binary digits
      spacer sequence 2
      input protein 3
      output protein 3 plus 1 to account for type
      splitter cis/tf 1
      for each output cis/tf
      *PROTEIN DECAY RATES
      4 bits, mapping to rates. Proteins: 8
      *cell-intrinsic parameters
      4 bits, mapping to fixed binding prop.s. Gives proportion of TF 
      that is bound in every step. Derived from concentration of the TF.
      *SATURATION VALUE
      3 bits, mapping to fixed concentration values.
     */
    
    public KnabeGRN (int[] newGenome) {
	// Stays at the bad value until a live run sets a real fitness.
	fitness = KnabeGRN.veryBadFitness;
	// A copy, so later writes to the caller's array do not reach this individual.
	genome = new int[newGenome.length];
	for (int i = 0; i < newGenome.length; i++)
	    genome[i] = newGenome[i];
	
	/* initialise values for intra-cell */
	concentrations = new double[8];/* only 8 proteins */

	/* initialise values for intercellular */
	proteinDecay = new double[8];
	// geneNo must be set before any individual is built; it fixes the number of gene slots.
	geneOutputProtein = new int[geneNo]; //protein
	geneOutputActivity = new int[geneNo]; //activity
	
	int currentPos = 0;
	
	/* extract genes */
	/*  
	    build genes at appropriate positions after splitting
	    at the separator "3".
	    First extract a gene, then build it from the string.
	*/
	int noOfGenes = 0;
	// String.split drops trailing empty pieces; the last piece is the parameter tail, not a gene.
	String[] genes = KnabeGRN.intArrToString(genome).split("3"); 
	this.genes = new gene[geneNo]; //create right number of gene slots (possibly empty)

	// The last piece is skipped, and pieces of three or fewer digits are not built. Kept genes are
	// packed from slot 0, so later slots stay null.
	for (int i = 0; i < genes.length - 1; i++) {
	    if (genes[i].length() > 3)
		this.genes[noOfGenes++] =
		    new KnabeGene (KnabeGRN.stringToIntArr(genes[i]), this);
	}
	
	/* find out which proteins can bind how often */
	this.cisSitesReceptiveFor = new int[8];
	// Per protein, the total cis sites over all built genes; process divides the bound share by
	// it.
	for (int i = 0; i < 8; i++)
	    for(int j = 0; j < KnabeGRN.geneNo; j++) {
		if (this.genes[j] != null)
		    this.cisSitesReceptiveFor[i] +=
			this.genes[j].getNoOfCisSitesForProt(i);
	    }
	
	/* derive decay rates, binding proportion and saturation from genome */
	currentPos = genome.length - 39;
	// Parameters come from the last 39 positions whatever the gene pieces hold: 32 digits of decay
	// codes, then 4 for binding, then 3 for saturation.
	int[] tempGene = new int[4];
	/* decay rates */
	for(int i = 0; i < 8; i++) {
	    System.arraycopy(genome, currentPos, tempGene, 0, 4);
	    proteinDecay[i] = KnabeGRN.lookupDecayRates(tempGene);
	    currentPos += 4;
	}
	/* binding proportion */
	tempGene = new int[4];
	System.arraycopy(genome, currentPos, tempGene, 0, 4);
	bindingProportion = KnabeGRN.lookupBindingProp(tempGene);
	currentPos += 4;
	/* saturation */
	tempGene = new int[3];
	System.arraycopy(genome, currentPos, tempGene, 0, 3);
	saturationValue = KnabeGRN.lookupSaturationValue(tempGene);
    }
    
    public static double lookupDecayRates(int[] gene) {
	int binPos = KnabeGRN.fromBinary(gene);
	return KnabeGRN.decayRates[binPos];
    }

    public static double lookupBindingProp(int[] gene) {
	int binPos = KnabeGRN.fromBinary(gene);
	return KnabeGRN.bindingProportions[binPos];
    }

    public static double lookupSaturationValue(int[] gene) {
	int binPos = KnabeGRN.fromBinary(gene);
	return KnabeGRN.saturationValues[binPos];
    }

    public input myInOut = null;
    
    /* state variables */
    public double fitness;
    
    /* spatio-temporal state (decay rates/binding prop.s etc */
    public double bindingProportion;
    public double saturationValue;
    public double[] proteinDecay;
    
    public int[] cisSitesReceptiveFor; /*array determining how many cis sites are
				  receptive for the given protein (each entry
				  corresponds to one protein) */

    /* genes */
    public int[] genome;
    public gene[] genes;
    
    /* intra-cellular concentrations */
    public double[] concentrations;
 
    /* protein outputs (arrays indexed by gene) */
    public int[] geneOutputProtein; //corresponding protein
    public int[] geneOutputActivity;//corresp. activity
    
    /**
     * Values above saturationValue are cut to it; lower values are untouched.
     */
    public void applySaturationCheck() {
	for (int i = 0; i < concentrations.length; i++)
	    if (concentrations[i] > saturationValue)
		concentrations[i] = saturationValue;
    }

    public boolean debug = false;

    /**
     * One time step: bind, add gene output, saturate, decay, read output, inject input, saturate
     * again. The output is read before injection, so an input shows up one step later at the
     * earliest, and the second cap keeps injected input from exceeding saturationValue.
     */
    public double process( double in) {

	double out;
	/* remove proteins that bind to TFs for extrinsic regulation */
	/* NB: Hebbian strengthening not implemented!! */
	for (int i = 0; i < concentrations.length; i++)	{
	    /* binding: hand the bound share of the protein to every gene,
	       split over the receptive cis sites if there are any */
	    for (int j = 0; j < genes.length; j++) {
		if (genes[j] != null) {
		    // Every built gene gets a share, whether or not it has a site for protein i. With no
		    // receptive site anywhere, each gene gets the whole bound amount.
		    if (cisSitesReceptiveFor[i] != 0)
			genes[j].bindingProtein
			    (i, concentrations[i] *
			     bindingProportion / cisSitesReceptiveFor[i]);
		    else 
			genes[j].bindingProtein
			    (i, concentrations[i] * bindingProportion);
		}
	    }
	    // The bound share leaves the pool once, however many genes received it.
	    concentrations[i] -= concentrations[i] * bindingProportion;
	}
	
	/* execute genes (set their activity level) and then execute activity.
	 */
	/*NB: input is part of the concentration and sent to gene as well!*/
	for (int i = 0; i < concentrations.length; i++) { /*protein index*/ 
	    /* add the output of every gene for this protein */
	    for (int j = 0; j < genes.length; j++)
		if (genes[j] != null)
		    concentrations[i] += genes[j] .getOutputForProtein(i);
	}
	
	/* apply saturation check */
	applySaturationCheck();
	
	/* scale each protein by its decay rate */
	for (int i = 0; i < concentrations.length; i++) {
	    // A rate of 1.0 keeps the protein unchanged; e.g. 80 with rate 0.4 becomes 32.
	    concentrations[i] = concentrations[i] * proteinDecay[i];
	}
	
	/* read output */
	out = concentrations[KnabeGRN.outputProtein]
	    / KnabeGRN.inoutScaling; /* proteins*/
	
	/* inject input, externally controlled */
	concentrations[KnabeGRN.inputProtein] += in * KnabeGRN.inoutScaling;
	
	/* apply saturation check again */
	applySaturationCheck();
	
	// howLong is only advanced by live3, so other runs log every row with the same step number.
	if (dynWriter != null) {
	    dynWriter.print (howLong + " ");
	    for (int i = 0; i < concentrations.length; i++)
		dynWriter.print (concentrations[i] + " ");
	    dynWriter.println();
	}
		
	// The NaN output is reported as 99.0; the concentrations keep their NaN values.
	if (Double.isNaN(out)) {
	    out = 99.0;
	}
	return out;
    }
    
    /* measure the wavelength of output for a number of timesteps  */
    public int[] findWavelength(int offset, double amplitude, int duration) {
	double current_ = 0.0; //current output
	double previous_ = 0.0; //previous output
	int signalChange_ = -99; //position of change from rising to falling
	int lastPeak = -99; //previous signal change registered
	int tot = 0; //registering total spread (to come up with avg. wl)
	int NrPeaks = 0; //number of peaks identified
	// min starts at 200, so it stays 200 when every period is longer.
	int min = 200;
	int max = 0;


	ArrayList timings = new ArrayList();
	double input = 0.0;

		
	// 2000 zero-input steps let the network settle before measuring.
	for (int i = 0; i < 2000; i++) {
	    input = 0.0;
	    previous_ = current_;
	    current_ = process(input);
	}

	for (int i = 0; i < 2000; i++) {
	    // apply input
	    input = 0.0;
	    // A negative offset applies no input pulse.
	    if(offset >= 0)
		if(i >= offset && i < offset + duration)
		    input = amplitude;
	    double next = process(input);
	    // A peak is an output above the previous one and not below the next; it sits at step i-1.
	    if ((current_ >  previous_)
		&& (next <= current_))
		signalChange_=i-1;
	    
	    // A peak is confirmed only once the output strictly falls. -99 marks no pending peak, and
	    // the -1 possible on the first step still passes the -10 test.
	    if ((signalChange_ >  -10) && (next < current_)) {
		/* everything below -10 is something
		   strange that I don't care about */
		
		if (lastPeak >  -10) {
		    // The first peak only sets lastPeak; each later peak records its position and its
		    // interval to the previous peak.
		    timings.add(new Integer(signalChange_));
		    tot += signalChange_-lastPeak;
		    if((signalChange_-lastPeak) < min) 
			min = signalChange_-lastPeak;
		    if((signalChange_-lastPeak) > max) 
			max = signalChange_-lastPeak;
		    NrPeaks ++;
		}
		
		lastPeak = signalChange_;
		
		signalChange_ = -99;
	    }
	    previous_ = current_;
	    current_ = next;
	}

	if (NrPeaks == 0) {
	    System.out.println("#seems to be non-periodic");
	    System.err.println("#seems to be non-periodic");
	    return null;
	}
	else {
	    System.out.println("#min/max period: " + min 
			       + " / " + max + " peaks:" + NrPeaks + ".");
	    // Fewer than three intervals count as too few and give null.
	    if (NrPeaks < 3) {
		System.out.println("#interesting: there were peaks, but not many (only " + NrPeaks + ")!");
		System.err.println("#interesting: there were peaks, but not many (only " + NrPeaks + ")!");
		return null;
	    }
	}

	// The result holds the positions of the peaks after the first, then the summed intervals, then
	// the interval count. E.g. peaks at 10, 30, 50 and 70 give {30, 50, 70, 60, 3}, an average
	// period of 20.
	timings.add(new Integer(tot));
	timings.add(new Integer(NrPeaks));

	int[] result = new int[timings.size()];
	for (int i = 0; i < timings.size(); i++) {
	    result[i] = ((Integer) timings.get(i)).intValue();
	}

	return result;
    }


    /* position of the first output peak, shifted by stim * t1 */
    public int getApplyI(double stim, double t1) {
	double current_ = 0.0; //current output
	double previous_ = 0.0; //previous output
	double tot = 0.0; //registering total spread (to come up with avg. wl)
	int signalChange_ = -99; //position of change from rising to falling
	int lastPeak = -99; //previous signal change registered
	int min = 200;
	int max = 0;

	// stim * t1 is rounded to whole steps and only shifts the result; no input is applied in this
	// run.
	int stimON = Math.round((float) (stim * t1));
	
	for (int i = 0; i<2000; i++) {
	    // catch up to initial state
	    previous_ = current_;
	    current_ = process(0.0);
	}

	for (int i = 0; i < 2000; i++) {
	    double next = process(0.0);      
	    
	    // Here the peak is taken at step i-2.
	    if ((current_ >  previous_)
		&& (next <= current_))
		signalChange_=i-2;
	    
	    if ((signalChange_ >  -10) && (next <= current_)) {
		/* everything below -10 is something
		   strange that I don't care for */
		
		if (lastPeak < -10) {
		    /* first peak of first period -> report */
		    return (signalChange_ + stimON); 

		}
		else if (lastPeak >  -10) {
		    /* second peak of first period */
		    tot += signalChange_-lastPeak;
		    if((signalChange_-lastPeak) < min) 
			min = signalChange_-lastPeak;
		    if((signalChange_-lastPeak) > max) 
			max = signalChange_-lastPeak;
		}
		
		lastPeak = signalChange_;
		
		signalChange_ = -99;
	    
	    }
	    
	    previous_ = current_;
	    current_ = next;
	}
	
	// -99 when no peak appears within 2000 steps.
	return -99;
    }

    /* distance between the first two output peaks, with a pulse applied after step TPs */
    public int getT1(double stim, int TPs) {
	return getT1 (stim, TPs, false);
    }

    /**
     * Distance between the first two output peaks after warm-up, or -99 if fewer than two appear
     * within 2000 steps.
     */
    public int getT1(double stim, int TPs, boolean printOUT) {
	double current_ = 0.0; //current output
	double previous_ = 0.0; //previous output
	int signalChange_ = -99; //position of change from rising to falling
	int lastPeak = -99; //previous signal change registered

	double nextInput = 0.0;

	for (int i = 0; i<2000; i++) {
	    // no control of the cell --- just observe!
	    nextInput = 0.0;
	    previous_ = current_;
	    current_ = process(nextInput);
	}

	for (int i = 0; i < 2000; i++) {
	    // nextInput was chosen at the end of the previous step, so the 0.5 pulse reaches the
	    // network at step TPs + 1.
	    double next = process(nextInput); 
	    if (printOUT) 
		System.out.println(i + " " + nextInput + " " + next);
	    if ((current_ >  previous_)
		&& (next <= current_))
		signalChange_=i-1;
	    if ((signalChange_ >  -10) && (next <= current_)) {
		/* everything below -10 is something
		   strange that I don't care for */
		if (lastPeak >  -10) {
		    /* second peak of first period */
		    return (signalChange_-lastPeak); 
		}
		else {
		    /* first peak of first period */
		    lastPeak = signalChange_;
		    signalChange_ = -99;
		}
		
	    }
	    
	    previous_ = current_;
	    current_ = next;
	    // fixed pulse in the step following TPs
	    if(i == TPs)
		nextInput = 0.5;
	    else
		nextInput = 0.0;
	}
	
	return -99;
    }

    /**
     * Prints step, input, output and the per-step fitness value for the last 400 steps only.
     */
    public void live2(input in, fitness f, int times) {

	debug = true;

	for (int i = 0; i < times; i++) {

	    double ii = in.getVal();
	    double oo = process(ii);
	    double fftemp = f.procOutput(oo);
	    if (i >= times - 400) {
		System.out.println
		    (i + " " + ii + " " + oo + " " + fftemp);
	    }
	}

    }

    /* stimulate, then reset */
    public void live4(input in, fitness f, int times, int switchOffStep) {
	debug = true;
	for (int i = 0; i < times; i++) {
	    // getVal is still called on the switched-off step, so the input function keeps advancing.
	    double ii = in.getVal();
	    if(i == switchOffStep) // input is switched off at this step
		ii = 0.0;
	    double oo = process(ii);
	    double fftemp = f.procOutput(oo);
	    if (i >= times - 400) {
	    	System.out.println
	    	    (i + " " + ii + " " + oo + " " + fftemp);
	    }
	}
    }
  

    public void live3(input in, fitness f, int times, PrintWriter out) {
	
	debug = true;
	
	for (int i = 0; i < times; i++) {
	    
	    double ii = in.getVal();
	    
	    double oo = process(ii);
	    f.procOutput(oo);
	    out.println(howLong + "  " + oo);
	    // Advancing howLong keeps the step numbers dynWriter logs in process in line with this
	    // output.
	    howLong +=1;
	}
    }
    
    /*fitness*/
    public void live(input in, fitness f, int times, double cutoff) {
	
	boolean killed = false;

	for (int i = 0; i < times; i++) {
	    
	    double ii = in.getVal();
	    
	    double oo = process(ii);
	    f.procOutput(oo);
	    
	    // every 20 steps, stop early once the fitness exceeds the cutoff
	    if (i % 20 == 0 && f.getFitness() > cutoff) {
		killed = true;
		break;
	    }
	}

	// Lower fitness is better: a run killed for exceeding the cutoff scores veryBadFitness (9999),
	// not its partial value.
	if (killed)
	    fitness = KnabeGRN.veryBadFitness;
	else
	    fitness = f.getFitness();
    }
    public void live(input in, fitness f, int times){
	for (int i = 0; i < times; i++) {	
	    double ii = in.getVal();
	    
	    double oo = process(ii); 
	    f.procOutput(oo); 
	}
	fitness = f.getFitness();
    }

    /**
     * Writes a header, then one row per step with each built gene's last return value truncated to
     * int. The gene count in the header includes null slots.
     */
    public void liveOutputGeneActivity(input in, fitness f, int times, PrintWriter out) {

	out.println("#gene activity data from the genome:\n#" + intArrToString (genome)
		    + "\n#having " 
		    + genes.length
		    + "genes");

	for (int i = 0; i < times; i++) {
	    double ii = in.getVal();

	    double oo = process(ii); 
	    f.procOutput(oo);

	    for (int j = 0; j < genes.length; j++) {
		if (genes[j] != null) {
		    out.print ((int) ((KnabeGene) genes[j]).lastRet + " ");
		}
	    }
	    out.println();
	}
	fitness = f.getFitness();
	out.println ("#overall fitness: " + fitness);
    }
    
    public double getFitness(){
	return fitness;
    }

    /**
     * The internal array, not a copy; writes to it change this individual.
     */
    public int[] getGenome() {
	return genome;
    }


    /**
     * Each gene takes 10 positions: 4 random bits, a spacer 2, 4 random bits and a separator 3.
     * The 39-digit tail stays binary, e.g. geneNo 2 gives 59 digits with separators at 9 and 19.
     */
    public individual getRandomInd() {
	int[] theGenes =
	    new int[geneNo * 10 + 39];
	Random r = new Random();
	for(int i = 0; i < theGenes.length; i++)
	    theGenes[i] = r.nextInt(2);
	// put gene separators in
	for(int i = 0; i < geneNo; i++) {
	    theGenes[i * 10 + 9] = 3;
	    theGenes[(i * 10) + 4] = 2; 
	}	

	return new KnabeGRN(theGenes);
    }
    
    public int getLifetime(){
	return lifetime;
    }

    public int getElitism(){
	return elitism;
    }

    public int getCompPool(){
	return compPool;
    }

    /**
     * Makes two children from the first two entries of i: optional crossover, then mutation of
     * both.
     */
    public individual[] getOffspring(individual[] i){

	KnabeGRN[] indi = new KnabeGRN[2];

	int[] p1 = i[0].getGenome();
	int[] p2 = i[1].getGenome();
	
	Random r = new Random();
	
	String c1 = "", c2 = "";
	String s1 = KnabeGRN.intArrToString(p1);
	String s2 = KnabeGRN.intArrToString(p2);
	// Draws at or above crossoverProb skip crossover and copy the parents.
	if (r.nextDouble() >=  crossoverProb) {
	    c1 = s1;
	    c2 = s2;
	}
	else {
	    String[] genes1 = s1.split("3");
	    String[] genes2 = s2.split("3");

	    // A piece shorter than 2 digits moves the splice one on. If that passes the last piece,
	    // nothing is spliced and the children are plain copies.
	    int splicePos = r.nextInt(genes1.length);

	    // try to avoid empty slots
	    if (genes1[splicePos].length() < 2) {
		splicePos++;
	    }

	    // Any exception, e.g. the second parent having fewer pieces, leaves both children as
	    // copies of the parents.
	    try {
		for (int i3 = 0; i3 < genes1.length; i3++) {
		    int mutStrenghtGene = 0;
		    int mutStrenghtPos = 0;
		    // In the spliced piece the cut in the second parent is shifted by a Gaussian amount,
		    // so piece lengths can change. E.g. cut 3 with shift 2 gives child 1 digits 0..2 of
		    // parent 1, then parent 2 from digit 5.
		    if (splicePos == i3) {
			if (genes1[i3].length() == 0)
			    mutStrenghtPos = 0;
			else 
			    mutStrenghtPos = r.nextInt(genes1[i3].length());

			// The last piece is the parameter tail; a zero shift keeps it at 39 digits when both
			// tails have that length.
			if(splicePos == genes1.length - 1)
			    mutStrenghtGene = 0;
			else
			    mutStrenghtGene = (int) (4 * r.nextGaussian());

			c1 +=  (genes1[i3] .substring(0, mutStrenghtPos));
			// Shifts are clamped so no substring index goes below 0. A piece too short for the cut
			// contributes nothing.
			if (mutStrenghtPos+ mutStrenghtGene < 0)
			    mutStrenghtGene = -mutStrenghtPos;
			if (mutStrenghtPos
			    + mutStrenghtGene <=  genes2[i3] .length())
			    c1 += genes2[i3]
				.substring(mutStrenghtPos +
					   mutStrenghtGene);
			if (mutStrenghtPos > genes2 [i3] .length())
			    mutStrenghtPos = genes2[i3].length();
			c2 += genes2[i3]
			    .substring(0, mutStrenghtPos);
			if (mutStrenghtPos
			    - mutStrenghtGene < 0)
			    mutStrenghtGene = mutStrenghtPos;
			if (mutStrenghtPos
			    - mutStrenghtGene <=  genes1[i3] .length())
			    c2 += genes1[i3]
				.substring(mutStrenghtPos -
					   mutStrenghtGene);
		    }
		    else if (i3 < splicePos) {
			// Pieces before the splice stay with their own parent; pieces after it are swapped.
			c1 += genes1[i3];
			c2 += genes2[i3];
		    }
		    else {
			c1 += genes2[i3];
			c2 += genes1[i3];
		    }
		    // A 3 goes back between pieces but not after the last, matching the parents' layout.
		    if (i3 < genes1.length - 1) {
			c1 += '3';
			c2 += '3';
		    }
		}
		
	    }
	    catch (Exception e) {
		// if there is an exception then just use the 
		// whole genomes 
		// instead of the crossed over ones
		c1 = s1;
		c2 = s2;
		System.err.println ("Error when crossing over the " + 
				    "following genomes:\n" +
				    s1 + "\n\n" + s2 + "\n\n"
				    + e);
	    }
	} // end else crossover

	// translate genotype into numbers of system

	int[] tempInd1 = KnabeGRN.stringToIntArr(c1);
	int[] tempInd2 = KnabeGRN.stringToIntArr(c2);

	// apply mutations for individual 1
	for (int i3 = 0; i3 < tempInd1.length; i3++)  {
	    // Only 0/1 digits flip, so spacers (2) and separators (3) never move or vanish through
	    // mutation.
	    if (tempInd1 [i3] < 2)
		if (r.nextDouble() <=  mutationProb) {
		    if (tempInd1[i3] == 0)
			tempInd1[i3] = 1;
		    else 
			tempInd1[i3] = 0;
		}
	}
	// apply mutations for individual 2
	for (int i3 = 0; i3 < tempInd2.length; i3++) {

	    if (tempInd2 [i3] < 2)
		if (r.nextDouble() <=  mutationProb) {

		    if (tempInd2[i3] == 0)
			tempInd2[i3] = 1;
		    else 
			tempInd2[i3] = 0;
		}
	}

	indi[0] = new KnabeGRN(tempInd1);
	indi[1] = new KnabeGRN(tempInd2);

	return indi;
    }

    /**
     * Writes basename.txt, replacing any existing file, as a fitness line and then the genome in
     * braces. If the file cannot be opened, an error is printed and nothing is written.
     */
    public void toFile(String basename) {
	PrintWriter temp = null;
	try {
	    File f = new File(basename + ".txt");
	    temp = new PrintWriter(new OutputStreamWriter(
						   new FileOutputStream(f)));
	}
	catch (Exception e) {
	    System.err.println("Error creating output file!\n" + e);
	    return;
	}
	temp.println("#fitness: " + this.getFitness());
	temp.print("{");
        for (int j = 0; j < genome.length - 1; j++) {
                temp.print(genome[j] + ",");
        }
	temp.println(genome[genome.length - 1] + "}");
        temp.close();
    }

    /**
     * Lists every genome entry with a trailing comma, then the fitness.
     */
    public String toString() {
	String msg = "";
	msg += "\ngenes: ";
	for (int i = 0; i < genome.length; i++)
	    msg += genome [i] + ",";
	msg += "\nFitness: " + fitness + "\n";  
	return msg;
    }
}
