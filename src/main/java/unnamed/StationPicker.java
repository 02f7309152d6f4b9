/*
 * Form that offers an exclusive list of languages. The caller fills languageList and languages in
 * parallel. On OK with a different language it swaps the app's localizer, clears every cached
 * screen so each is rebuilt with the new strings, stores the new code in settings and notifies the
 * settings listener. Both commands end by showing the list screen.
 */
package unnamed;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

/**
 * Entry i of languages must correspond to choice i of languageList.
 */
public final class StationPicker extends Form implements CommandListener
{   
    private AppController app;
    
    private Command okCommand;
    private Command cancelCommand;
    
    public ChoiceGroup languageList;
    public Localizer[] languages;

    public StationPicker(AppController app)
    {
        super(app.getLocalizer().getString("Lang"));
        this.app = app;
        okCommand = new Command(app.getLocalizer().getString("OK"), Command.OK, 1);
        cancelCommand = new Command(app.getLocalizer().getString("Cancel"), Command.CANCEL, 1);
        
        addCommand(okCommand);
        addCommand(cancelCommand);       
        setCommandListener(this);
        
        languageList = new ChoiceGroup("", Choice.EXCLUSIVE);
        append(languageList);
    }

    public void commandAction(Command c, Displayable s)
    {
        // Cancel gives null, which skips the whole change block.
        Localizer lang = c == okCommand?
                this.languages[this.languageList.getSelectedIndex()] : null;
        
        if (lang != null && !app.localizer.equals(lang)) {
            if (app.localizer != null && !app.localizer.equals(lang)) {
                app.localizer = lang;
                // The cached screens hold strings from the old localizer, so they are discarded
                // here.
                app.activeTask = null;
                app.connectScreen = null;
                app.listScreen = null;
                app.editScreen = null;
                app.alertScreen = null;
                app.actionScreen = null;
                app.settingsScreen = null;
            }
            // The list screen is requested again only after the caches were cleared.
            app.getListScreen();
            app.settings.language = app.localizer.code; 
            app.settings.notifyListener();           
        }

        app.showListScreen();
    }
}
