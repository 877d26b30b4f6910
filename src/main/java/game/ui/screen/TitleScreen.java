/*
 * Title screen holding the main menu, introduction, message and pending dialogs, logo and beach
 * ambience, all built in the constructor. Included and excluded register and unregister only the
 * main menu and the introduction with Game. Cycle runs every frame: it plays the ambience while it
 * is enabled and the main menu or its credits screen has focus, and stops it otherwise. Render
 * draws the background and logo according to which of these is focused, with the dialogs and
 * introduction on top.
 */
package game.ui.screen;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;

import game.Data;
import game.Game;
import game.audio.BeachAmbience;
import game.ui.Text;
import game.ui.TitleLogo;
import game.ui.UI;
import game.ui.UIContainer;
import game.ui.UIScreen;
import game.ui.container.Introduction;
import game.ui.container.MessageDialog;
import game.ui.container.PendingDialog;
import game.ui.container.TitleBackground;
import game.ui.screen.title.MainMenu;

public class TitleScreen extends UIScreen implements Cyclable
{
    private MessageDialog messageDialog;
    private PendingDialog pendingDialog;
    /**
     * Initialised at declaration, so it exists before the constructor body passes it to
     * setChildren.
     */
    private MainMenu mainMenu = new MainMenu();
    private Text copyright;
    private Text disclaimer;
    private Introduction introduction;
    private TitleLogo logo;
    private TitleBackground background;
    private BeachAmbience ambience;
    private boolean ambiencePlaying;

    public TitleScreen(UI parent)
    {
        super(parent);
        
        this.messageDialog = new MessageDialog();
        this.pendingDialog = new PendingDialog();
        // Positioned against PlayScreen's render height, so the two text lines sit just above and
        // just below the bottom of the render area.
        this.copyright = new Text(8, PlayScreen.renderHeight - 4, "\u00a9 2016-2022 Example Studio");
        this.disclaimer = new Text(8, PlayScreen.renderHeight + 4, "All rights reserved.");
        this.introduction = new Introduction();
        this.setChildren(new UIContainer[] {this.introduction, this.messageDialog, this.pendingDialog, this.mainMenu});
        
        this.logo = new TitleLogo(0, 8);
        this.background = new TitleBackground();
        this.ambience = new BeachAmbience();
        // Ambience starts enabled, so it plays as soon as the main menu gains focus.
        this.ambiencePlaying = true;
    }
    
    public MainMenu getMainMenu()
    {
        return this.mainMenu;
    }
    
    public TitleBackground getBackground()
    {
        return this.background;
    }
    
    public void playAmbience()
    {
        // Only re-enables the flag; playback actually resumes on the next cycle in which the main
        // menu or credits hold focus.
        this.ambiencePlaying = true;
    }
    
    public void stopAmbience()
    {
        // Clearing the flag keeps cycle from restarting the ambience on the next frame.
        this.ambiencePlaying = false;
        this.ambience.stop();
    }
    
    public void showMessage(String message)
    {
        this.messageDialog.call(message);
    }
    
    public void showPending(String message, Function callback)
    {
        this.pendingDialog.call(message, callback);
    }
    
    public void hidePending()
    {
        this.pendingDialog.cancel();
    }
    
    /**
     * Start the introduction sequence by focusing it.
     */
    public void startIntroduction()
    {
        this.introduction.focus();
    }
    
    @Override
    public void blind()
    {
        // When the screen is blinded, focus returns to the main menu.
        this.mainMenu.focus();
    }

    @Override
    public void included()
    {
        Game.include(this.mainMenu);
        Game.include(this.introduction);
    }

    @Override
    public void excluded()
    {
        Game.exclude(this.mainMenu);
        Game.exclude(this.introduction);
    }

    @Override
    public void cycle()
    {
        // Runs every frame, so focus moving to any other element, such as a dialog or the
        // introduction, stops the ambience within one cycle.
        if (this.ambiencePlaying && (this.mainMenu.isFocused() || this.mainMenu.getCredits().isFocused()))
        {
            this.ambience.play();
        }
        else
        {
            this.ambience.stop();
        }
    }

    @Override
    public boolean render()
    {
        if (this.introduction.isFocused() || this.mainMenu.isFocused() || this.mainMenu.getCredits().isFocused())
        {
            this.background.render();
        }
        if (this.mainMenu.isFocused())
        {
            this.logo.render();
            Game.palette(Data.Palettes.uiWhite);
            this.copyright.render();
            this.disclaimer.render();
        }
        this.mainMenu.render();
        this.messageDialog.render();
        this.pendingDialog.render();
        this.introduction.render();
        return true;
    }
}
