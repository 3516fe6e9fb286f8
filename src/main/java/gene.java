/**
 * A gene of a network: binds proteins at its cis sites and makes its output protein.
 */
public interface gene {

    public void bindingProtein(int prot, double amount);

    public double getOutputForProtein(int prot);

    public int getNoOfCisSitesForProt(int prot);
}
