/*
 * Holds a response status string and a Settings object that stays null until something assigns it.
 */
package apps.tantawan.metallica.callbacks;

import apps.tantawan.metallica.models.Settings;

public class CallbackSettings
{
    public String status = "";

    public Settings settings = null;
}
