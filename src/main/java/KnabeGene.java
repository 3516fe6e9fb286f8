import java.util.Arrays;

/**
 * One gene piece: the digits before the 2 are the cis region, read in groups of 3 that each bind
 * protein fromBinary(group); after the 2, digits 1 to 3 name the output protein and digit 4 its
 * type (1 activator, 0 repressor).
 */
public class KnabeGene implements gene {

    public int[] cisSites = new int[8]; /* sites per protein */
    public double[] bound = new double[8]; /* protein held from this step's binding */
    public int outputProtein = -1; /* -1: the gene makes nothing */
    public boolean activator = false;
    public double lastRet = 0.0;

    public KnabeGene(int[] piece, KnabeGRN cell) {
	// parts after the second 2 are ignored
	String[] parts = KnabeGRN.intArrToString(piece).split("2");
	int[] cis = KnabeGRN.stringToIntArr(parts[0]);
	// leftover digits of the cis region bind nothing
	for (int i = 0; i + 3 <= cis.length; i += 3)
	    cisSites[KnabeGRN.fromBinary(Arrays.copyOfRange(cis, i, i + 3))]++;
	if (parts.length > 1 && parts[1].length() >= 4) {
	    int[] coding = KnabeGRN.stringToIntArr(parts[1]);
	    outputProtein = KnabeGRN.fromBinary(Arrays.copyOfRange(coding, 0, 3));
	    activator = (coding[3] == 1);
	}
    }

    /* amount is the share for each receptive site */
    public void bindingProtein(int prot, double amount) {
	bound[prot] = amount * cisSites[prot];
    }

    public double getOutputForProtein(int prot) {
	if (prot != outputProtein)
	    return 0.0;
	double tot = 0.0;
	for (int i = 0; i < bound.length; i++)
	    tot += bound[i];
	lastRet = activator ? tot : -tot;
	return lastRet;
    }

    public int getNoOfCisSitesForProt(int prot) {
	return cisSites[prot];
    }
}
