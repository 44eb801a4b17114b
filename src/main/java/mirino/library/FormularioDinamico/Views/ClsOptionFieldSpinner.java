/*
 * Plain value object that pairs an integer id with a description, both public and set by the
 * constructor.
 */
package mirino.library.FormularioDinamico.Views;

public class ClsOptionFieldSpinner {
    public int id = 0;
    public String description = "";

    public ClsOptionFieldSpinner(int _id, String _description) {
        id = _id;
        description = _description;
    }
}
