/**
 * As sigmFit, with the step input's shape as the target.
 */
public class stepFit extends sigmFit {

    public stepFit(int wavelength) {
	super(wavelength);
	target = new stepInp(wavelength);
    }
}
