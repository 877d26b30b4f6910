/*
 * Provides the in-match pause menu, with OPTIONS and QUIT entries. It owns an options menu and a
 * quit confirmation dialog as children. OPTIONS fades out, turns off match rendering, shows and
 * focuses the options menu, and fades back in; when this menu gets focus again, match rendering
 * comes back on. QUIT opens the dialog, whose confirming action fades out and then loads the title
 * screen. The options menu is included and excluded together with this menu, and it is drawn on
 * every render call.
 */
package game.ui.screen.play;

import engine.kernel.Cyclable;
import engine.kernel.function.Function;

import game.Game;
import game.ui.UIContainer;
import game.ui.container.BinaryDialog;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.screen.options.OptionsMenu;

public class GameMenu 
    extends Menu 
    implements Cyclable {
    
    ///////////////
    // CONSTANTS //

    public final static int boxWidth = 96;
    public final static int boxHeight = 36;

    private final static int quitDialogWidth = 160;

    ////////////
    // FIELDS //

    private OptionsMenu optionsMenu;
    private BinaryDialog quitDialog;

    ///////////////
    // GENERATOR //

    public GameMenu() {
        super(168, 102, boxWidth, boxHeight, true);

        enableCurtain();

        // OPTIONS
        optionsMenu = new OptionsMenu();

        // QUIT DIALOG
        quitDialog = new BinaryDialog(
            136, 100, quitDialogWidth, 
            this, "Quit the match?", "YES", "NO") {
            @Override
            public void action() {
                // Load the title
                Game.fadeOut((byte) -1, 15,
                    new Function() {
                        @Override
                        public void call() {
                            Game.loadTitle();
                            Game.fadeIn(2);
                        }
                    });
            }
        };

        // CHILDREN //
        setChildren(new UIContainer[] {
            optionsMenu, 
            quitDialog
        });
    }

    ////////////////
    // ATTRIBUTES //

    public OptionsMenu getOptionsMenu() {
        return optionsMenu;
    }

    //////////////////
    // INHERITED //

    @Override
    public void focused() {
        super.focused();
        // Undoes the setRendering(false) from the OPTIONS action, so the match shows again when
        // focus comes back here, for example after leaving the options menu.
        Game.match.setRendering(true);
    }

    @Override
    public void included() {
        // The options menu is registered and unregistered with the game together with this menu,
        // so it never outlives it.
        Game.include(optionsMenu);
    }

    @Override
    public void excluded() {
        Game.exclude(optionsMenu);
    }

    ////////////////
    // CYCLABLE //

    @Override
    public void cycle() {
        
    }

    //////////////////
    // INHERITED //

    @Override
    public boolean render() {
        // The quit dialog draws only when the base menu rendered, while the options menu draws in
        // every case; the method always returns true.
        if (super.render()) {
            quitDialog.render();
        }
        optionsMenu.render();
        return true;
    }

    //////////////////
    // INHERITED //

    @Override
    protected void instructions() {
        super.instructions();
        instructions.add((byte) 2, "");
        instructions.add((byte) 3, "MOVE");
        instructions.add((byte) 4, "SELECT");
        instructions.add((byte) 5, "BACK");
    }

    @Override
    protected void loadOptions() {
        // OPTIONS
        add(new MenuOption(this, x + 16, y + 8, "OPTIONS") {
            @Override
            public void action() {
                super.action();
                // Fade out
                Game.fadeOut((byte)-1, 2,
                    new Function() {
                        // Runs only once the fade-out has finished, so turning off match rendering
                        // and showing the options menu both happen while the screen is dark.
                        @Override
                        public void call() {
                            // Stop match rendering
                            Game.match.setRendering(false);
                            // Show the options menu
                            optionsMenu.show();
                            optionsMenu.focus();
                            // Fade in
                            Game.fadeIn(2);
                        }
                    });
            }
        });

        // QUIT
        add(new MenuOption(this, x + 16, y + 20, "QUIT") {
            @Override
            public void action() {
                // This only opens the confirmation dialog; the match is left only through the
                // dialog's own action.
                quitDialog.call();
            }
        });
    }
}
