/*
 * Holds a response status string and a list of Social entries that starts empty.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Social;

import java.util.ArrayList;

public class CallbackSocial
{
    public String status = "";

    public ArrayList<Social> social = new ArrayList<>();
}
