/*
 * A serializable name, icon and URL, each defaulting to an empty string.
 */
package apps.tantawan.metallica.models;

import java.io.Serializable;

public class Social implements Serializable {

    public String name = "";
    public String icon = "";
    public String url = "";

}
