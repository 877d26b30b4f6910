/*
 * Builds the host setup menu: start, player limit, public broadcast, name, password, port and a
 * port test. Its input dialogs save through Game setters, then reload the menu so each option and
 * the value texts beside it show the new settings. Starting the server passes static callbacks
 * that fade into play on success or report a busy port on socket error. Loading options also
 * installs the client disconnect and timeout handlers, which keep the match roster and per-client
 * storage in step when clients drop. Rendering draws the menu, the value texts and context
 * instructions, then the dialogs.
 */
package game.ui.screen.title;

import engine.input.Repeater;
import engine.kernel.function.ByteFunction;
import engine.kernel.function.Function;
import engine.kernel.function.IntFunction;
import engine.kernel.utility.IntUtils;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.constant.Constants;
import game.constant.Strings;
import game.constant.TextPattern;
import game.match.Player;
import game.netcode.ServerFightNetcode;
import game.netcode.ServerRosterNetcode;
import game.ui.Instructions;
import game.ui.Text;
import game.ui.UIContainer;
import game.ui.container.MessageDialog;
import game.ui.container.TextEditor;
import game.ui.container.TextInputDialog;
import game.ui.container.WaitingDialog;
import game.ui.container.menu.BooleanOption;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.container.menu.SliderOption;

public class HostMenu extends Menu {
    /** Menu dimensions. */
    public static final int boxWidth = 224;
    public static final int boxHeight = 100;

    /** Input repeat delay. */
    private static final int sliderInputRepeat = 3;

    /** Slider width. */
    private static final int sliderOffset = 76;
    private static final int sliderWidth = 88;
    private static final int checkboxOffset = 72;

    /** Function called when server starts. */
    private static final Function onlineCallback = new Function() {
        @Override
        public void call() {
            // On success the screen fades out, and only after the fade finishes is play loaded,
            // faded back in and made the active screen.
            Game.fadeOut((byte)-1, 2, new Function() {
                @Override
                public void call() {
                    Game.loadPlay();
                    Game.fadeIn(2);
                    Game.ui.setScreen(Game.playScreen);
                }
            });
        }
    };

    /** Function called on socket errors. */
    private static final Function socketErrorCallback = new Function() {
        @Override
        public void call() {
            // If a play screen already exists, the game fades back to the title before showing the
            // error; otherwise the title screen shows it directly.
            if (Game.playScreen != null)
                Game.fadeOut((byte)-1, 2, new Function() {
                    @Override
                    public void call() {
                        Game.loadTitle();
                        Game.fadeIn(2);
                        Game.titleScreen.showMessage("Server port is already in use.");
                    }
                });
            else
                Game.titleScreen.showMessage("Server port is already in use.");
        }
    };

    /** Function called when a client's main connection disconnects. */
    private static final IntFunction clientDisconnectedCallback = new IntFunction() {
        @Override
        public void call(int clientId) {
            // An event for a stopped server or for a client no longer in the roster does nothing.
            if (!Game.isServerRunning())
                return;
            if (!Game.match.getRoster().solveClientExists(clientId))
                return;
            ServerRosterNetcode.disconnectClient(clientId, false);
        }
    };

    /** Function called when a client times out. */
    private static final IntFunction clientTimedOutCallback = new IntFunction() {
        @Override
        public void call(int cid) {
            // Same guards as the disconnect handler: no running server or no roster entry means no
            // action.
            if (!Game.isServerRunning())
                return;
            if (!Game.match.getRoster().solveClientExists(cid))
                return;

            // A client in the roster may still lack a player record, and then nothing is done.
            Player player = Game.match.getRoster().findPlayerByCid(cid);
            if (player == null)
                return;

            // Check if match is in progress.
            if (Game.match.solveInProgress()) {
                // During a match a ready player is not removed. Any battle they are fighting in
                // ends first, the others are told the player is offline, and the votekick count is
                // recomputed. A player not yet ready is reported to the others as disconnected
                // instead.
                if (player.isReady()) {
                    // Check if client is fighting.
                    if (Game.match.getServerData().solveClientFighting(cid))
                        ServerFightNetcode.endBattle();

                    // Send all another player has timed out.
                    Game.serverSendAllExcept(cid, ServerRosterNetcode.createRosterOffline(cid));
                    ServerRosterNetcode.updateVotekickCount();
                } else
                    // Another player timed out while en-route.
                    Game.serverSendAllExcept(cid, ServerRosterNetcode.createRosterDisconnect(cid));
            } else {
                // Another player timed out while in roster or while the match opens: as a
                // disconnect, which also starts an opened match once the rest have loaded.
                ServerRosterNetcode.disconnectClient(cid, false);
                // Returns early, so client storage is deleted only for timeouts during a match in
                // progress; outside a match the client goes through disconnectClient instead.
                return;
            }

            // Delete client storage.
            Game.match.getServerData().deleteStorage(cid);
        }
    };
    
    /** Dialogs. */
    private MessageDialog messageDialog;
    /**
     * Shown while a port test runs and cancelled by the test callback.
     */
    private WaitingDialog impendingDialog;
    private TextInputDialog nameInputDialog;
    private TextInputDialog passwordInputDialog;
    /**
     * Each input dialog edits one setting, saves it through a Game setter on confirm, then reloads
     * this menu.
     */
    private TextInputDialog portInputDialog;

    /** Text. */
    private Text nameText;
    private Text passwordText;
    private Text portText;

    /** Instructions. */
    private Instructions defaultInstructions;
    private Instructions sliderInstructions;

    /** Repeater. */
    private Repeater repeater;

    /**
    Constructor.
    @param x Box x in pixels.
    @param y Box y in pixels.
    */
    public HostMenu(int x, int y) {
        super(x, y, boxWidth, boxHeight, true);
        this.enableCurtain();

        // Create dialogs.
        messageDialog = new MessageDialog();
        impendingDialog = new WaitingDialog();
        nameInputDialog = new TextInputDialog(new TextEditor(32, 68, 16, TextPattern.text, 16), new Text(8, 8, "Enter the server name:", true)) {
            @Override
            public void action() {
                // An empty name is refused with a message, and the dialog stays open for another
                // try.
                if (getValue().length() == 0) {
                    HostMenu.this.messageDialog.call("Name cannot be empty.");
                    return;
                }

                // Save changes.
                Game.setServerName(textEditor.getValue());
                // After saving, the dialog closes and the menu reloads, which refreshes the name
                // text beside NAME.
                super.hide();

                // Reload option values for this menu.
                HostMenu.this.reloadOptions(true);
                Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
            }
        };
        // There is no empty check here: saving an empty password turns it off, as the prompt
        // states, and the PASSWORD row then reads No.
        passwordInputDialog = new TextInputDialog(new TextEditor(32, 68, Constants.uiTextEditorTextWidth, TextPattern.text, 64), new Text(8, 8, "Enter the server password (empty to disable):", true)) {
            @Override
            public void action() {
                // Save changes.
                Game.setServerPassword(textEditor.getValue());
                super.hide();

                // Reload option values for this menu.
                HostMenu.this.reloadOptions(true);
                Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
            }
        };
        // The port field uses the numeric text pattern and takes the digit count of 49151 for two
        // of its size arguments.
        portInputDialog = new TextInputDialog(new TextEditor(32, 68, IntUtils.length(49151), TextPattern.numeric, IntUtils.length(49151)), new Text(8, 8, "Enter the server port:", true)) {
            @Override
            public void action() {
                if (getValue().length() == 0) {
                    HostMenu.this.messageDialog.call("Port number cannot be empty.");
                    return;
                }

                // Check if number is in range.
                int value = Integer.parseInt(textEditor.getValue());
                // parseInt runs only after the empty check. setServerPort's result decides the
                // outcome: on false an invalid-port message shows with the dialog still open,
                // otherwise the dialog closes and the menu reloads.
                if (!Game.setServerPort(value))
                    HostMenu.this.messageDialog.call(Strings.menuHostPortErrorInvalid);
                else {
                    super.hide();

                    // Reload option values for this menu.
                    HostMenu.this.reloadOptions(true);
                    Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
                }
            }
        };

        // Create text.
        nameText = new Text(this.x + 88, this.y + 48);
        // These value texts sit 88 pixels right, at y+48, y+60 and y+72, the same rows loadOptions
        // gives NAME, PASSWORD and PORT. Rows start at 8, then step +16 to 24, then +12 each to
        // 36, 48, 60 and 72.
        passwordText = new Text(this.x + 88, this.y + 60);
        portText = new Text(this.x + 88, this.y + 72);

        // The dialogs are registered as children here, while render draws them itself after the
        // menu.
        setChildren(new UIContainer[] {impendingDialog, messageDialog, nameInputDialog, passwordInputDialog, portInputDialog});
        repeater = new Repeater();
    }

    /**
    Get message dialog.
    @return Message dialog of this box.
    */
    public MessageDialog getMessageDialog() {
        return messageDialog;
    }

    /**
    Render the server options.
    @return True if the box was rendered. False otherwise.
    */
    @Override
    public boolean render() {
        // Nothing else is drawn when the base menu does not render.
        if (!super.render())
            return false;

        // Draw text.
        Game.palette(Data.Palettes.uiWhite);
        nameText.render();
        passwordText.render();
        portText.render();

        // Draw instructions.
        if (isFocused())
            if (solveSelected() == 1)
                sliderInstructions.render();
            else
                defaultInstructions.render();

        // Draw dialogs.
        nameInputDialog.render();
        passwordInputDialog.render();
        portInputDialog.render();
        // The message and waiting dialogs are drawn last, after the edit dialogs, the texts and
        // the instructions.
        messageDialog.render();
        impendingDialog.render();
        return true;
    }

    /**
    Draw instructions.
    */
    @Override
    protected void instructions() {
        // Two instruction sets are built. The slider set trades SELECT for DECREASE and INCREASE,
        // and render shows it only while focused with option 1, the player limit, selected.
        defaultInstructions = new Instructions();
        defaultInstructions.add((byte)2, "");
        defaultInstructions.add((byte)3, "MOVE");
        defaultInstructions.add((byte)4, "SELECT");
        defaultInstructions.add((byte)5, "BACK");

        sliderInstructions = new Instructions();
        sliderInstructions.add((byte)2, "");
        sliderInstructions.add((byte)3, "MOVE");
        sliderInstructions.add((byte)0, "DECREASE");
        sliderInstructions.add((byte)1, "INCREASE");
        sliderInstructions.add((byte)5, "BACK");
    }

    /**
    Load options.
    */
    @Override
    protected void loadOptions() {
        // Rows start 16 pixels right and 8 down; START is followed by a 16-pixel gap and every
        // later row by 12.
        int x = this.x + 16, y = this.y + 8;

        // Start.
        add(new MenuOption(this, x, y, "START") {
            @Override
            public void action() {
                super.action();

                // Start server.
                Game.setServerOpen(false);
                // The open flag is cleared just before this call, which receives the static
                // success and socket error callbacks.
                Game.serverStart(onlineCallback, socketErrorCallback);
            }
        });

        // Player limit.
        y += 16;
        // The slider shows 2 to 8 players while the stored client limit is one less: choosing 4
        // stores 3, and a stored limit of 3 loads back as 4.
        add(new SliderOption(this, x, y, "PLAYERS", sliderOffset, sliderWidth, 2, 8, 1, Game.getServerClientLimit() + 1, false, true) {
            @Override
            protected void change(int value) {
                Game.setServerClientLimit(value - 1);
                Game.playSoundEffect(Data.SoundEffects.menuMove2, (byte)0, true);
                Game.repeatInput(sliderInputRepeat, HostMenu.this.repeater);
            }
        });

        // Public.
        y += 12;
        add(new BooleanOption(this, x, y, "PUBLIC", checkboxOffset) {
            @Override
            public void action() {
                // After the broadcast toggle, the reload recomputes the checkbox and rebuilds
                // NAME, whose extra constructor flag is taken from the broadcast setting.
                super.action();

                // Toggle server broadcast.
                Game.setServerBroadcast(!Game.isServerBroadcast());

                // Reload option values for this menu.
                HostMenu.this.reloadOptions(true);
            }
            @Override
            protected boolean solveChecked() {
                return Game.isServerBroadcast();
            }
        });

        // Name.
        y += 12;
        add(new MenuOption(this, x, y, "NAME", Game.isServerBroadcast()) {
            @Override
            public void action() {
                super.action();
                // The dialog opens prefilled with the current name.
                nameInputDialog.call(Game.getServerName());
            }
        });
        // Value texts are refreshed every time options load, which is what each dialog's reload
        // relies on.
        nameText.setValue(Game.getServerName());

        // Password.
        y += 12;
        add(new MenuOption(this, x, y, "PASSWORD") {
            @Override
            public void action() {
                super.action();
                passwordInputDialog.call(Game.getServerPassword());
            }
        });
        // The password itself is never displayed; the row reads Yes when one is set and No when it
        // is empty.
        passwordText.setValue(Game.getServerPassword().length() > 0 ? "Yes" : "No");

        // Port.
        y += 12;
        add(new MenuOption(this, x, y, "PORT") {
            @Override
            public void action() {
                super.action();
                portInputDialog.call(String.valueOf(Game.getServerPort()));
            }
        });
        portText.setValue(String.valueOf(Game.getServerPort()));

        // Port test.
        y += 12;
        add(new MenuOption(this, x, y, "TEST PORT") {
            @Override
            public void action() {
                // modemTest reports whether the test could begin. If so, a waiting dialog naming
                // the port shows until the callback cancels it; otherwise an error naming the port
                // shows at once.
                super.action();

                // Test the port.
                if (Game.modemTest(Game.getServerPort(), new ByteFunction() {
                    @Override
                    public void call(byte result) {
                        // Cancel impending dialog.
                        impendingDialog.cancel();

                        // Show message.
                        String caption;
                        // Result codes 0 to 4 pick the open, unreachable master server, closed,
                        // timed out and in-use messages, and any other code gets a general error.
                        // The %0 in the chosen caption is replaced with the current port.
                        switch (result) {
                        case 0:
                            caption = "Port %0 is open!";
                            break;
                        case 1:
                            caption = "Unable to test port because the master server could not be reached.";
                            break;
                        case 2:
                            caption = "Port %0 is closed.";
                            break;
                        case 3:
                            caption = "Attempt to test port %0 has timed out.";
                            break;
                        case 4:
                            caption = "Port %0 is already used by another program.";
                            break;
                        default:
                            caption = "An error occured while attempting to test port %0.";
                        }
                        messageDialog.call(StringUtils.replace(caption, new String[] {String.valueOf(Game.getServerPort())}));
                    }
                })) {
                    // Show impending dialog.
                    impendingDialog.call(StringUtils.replace("Testing port %0...", new String[] {String.valueOf(Game.getServerPort())}));
                } else
                    // Show error message.
                    messageDialog.call(StringUtils.replace("Unable to test port %0.", new String[] {String.valueOf(Game.getServerPort())}));
            }
        });

        // Set client and server callbacks after menu creation.
        Game.setServerClientEventCallbacks(null, clientDisconnectedCallback, clientTimedOutCallback);
    }
}
