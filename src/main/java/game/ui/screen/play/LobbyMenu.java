/*
 * Builds the pre-match lobby menu, whose layout depends on whether this machine is the host. The
 * host gets START, SHOP, a MAP SIZE slider and COMPUTERS, along with a computers submenu; each
 * update of that submenu also works out again whether START is enabled. Guests get READY, SHOP and
 * SPECTATE, which lock the menu and send roster requests to the server. A locked guest stays
 * locked until setReady or setSpectating is called with false. While a guest is ready or
 * spectating, a centred status line and a cancel prompt are drawn in place of the options. Both
 * roles share a shop submenu and a coin counter that updateShop refreshes.
 */
package game.ui.screen.play;

import game.Data;
import game.Game;
import game.constant.CaveType;
import game.constant.Strings;
import game.constant.Tiles;
import game.match.Player;
import game.netcode.ClientRosterNetcode;
import game.netcode.ServerMatchNetcode;
import game.ui.ControlIcon;
import game.ui.Counter;
import game.ui.Instructions;
import game.ui.Text;
import game.ui.TextArea;
import game.ui.UIContainer;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.container.menu.SliderOption;

public class LobbyMenu extends Menu {

    ///////////////
    // CONSTANTS //

    public final static int boxWidth = 128;
    public final static int boxHeight = 64;

    private final static int sliderOffset = 76;
    private final static int sliderWidth = 24;

    ////////////
    // FIELDS //

    private ComputersMenu computersMenu;

    private MenuOption startOption;
    private SliderOption sizeOption;
    private Instructions sliderInstructions;

    /**
     * Guest-side state: only the guest branch of the constructor sets up these flags and the
     * status widgets below.
     */
    private boolean ready;
    private boolean spectating;

    private int statusPaletteId;
    private Text statusText;

    private TextArea cancelTextArea;
    private ControlIcon cancelIcon;

    // Shop
    private ShopMenu shopMenu;
    // Player coin
    private Counter coinCounter;

    // Instructions
    private Instructions defaultInstructions;
    private Instructions waitingInstructions;

    ////////////
    // MEMORY //

    private byte caveType;

    ///////////////
    // GENERATOR //

    public LobbyMenu(int x, int y) {
        super(x, y, boxWidth, boxHeight);

        // SHOP
        shopMenu = new ShopMenu(32, 42);

        // COIN
        coinCounter = new Counter(
            this.x + width - 8, this.y + 8 + 12,
            Data.Palettes.uiCoin, Tiles.gameCoin) {
            @Override
            protected boolean solveVisible() {
                return true;
            }
        };
        // Starts from the client's current coin total; later changes arrive only through
        // updateShop.
        coinCounter.setValue(Game.match.getClientData().getCoin());

        // CLIENT
        if (!Game.isHost()) {
            // Guest-only //

            ready = false;
            spectating = false;
            statusPaletteId = -1;
            // The x of 0 is a placeholder; setReady and setSpectating recompute it to centre
            // whatever text they set.
            statusText = new Text(0, this.y + (height / 2) - 16);
            // The third argument works out to 128 / 8 - 2 = 14 for this box; the prompt lines come
            // from Strings.menuLobbyStatusPrompt.
            cancelTextArea = new TextArea(
                this.x + 8, this.y + (height / 2), 
                (int) Math.floor(width / 8) - 2, 
                2, 1, 0
            );
            for (String string : Strings.menuLobbyStatusPrompt) {
                cancelTextArea.add(new Text(string, true));
            }
            // Placed from the text area's horizontal centre (its character width times 8 pixels,
            // halved), then shifted by -7 + 24 pixels, on the text area's first line.
            cancelIcon = new ControlIcon(
                cancelTextArea.x + (
                    (cancelTextArea.getCharWidth() * 8) / 2) 
                    - 7 + 24, 
                cancelTextArea.y, 
                (byte) 5
            );

            // CHILDREN //
            setChildren(new UIContainer[] {
                shopMenu
            });

        } else { // Otherwise SERVER //

            // Host-only //

            caveType = CaveType.medium.id;

            // Add computers menu
            computersMenu = new ComputersMenu(
                Game.playScreen.getScoreboard().x - ComputersMenu.boxWidth, 
                Game.playScreen.getScoreboard().y 
                    + Game.playScreen.getScoreboard().height - ComputersMenu.boxHeight) {
                // The submenu's right edge meets the scoreboard's left edge, and its bottom lines
                // up with the scoreboard's bottom. Overriding update chains a START check onto
                // every roster change made there, including the first update from the submenu's
                // loadOptions.
                @Override
                public void update() {
                    super.update();
                    updateStartOption();
                }
            };

            // CHILDREN //
            setChildren(new UIContainer[] {
                computersMenu,
                shopMenu
            });

        }
    }

    ////////////////
    // ATTRIBUTES //

    public void setReady(boolean ready) {
        this.ready = ready;

        // Centring uses 8 pixels per character: "Ready!" is 6 characters, so x + 64 - 24 = x + 40
        // in this 128-wide box.
        if (this.ready) {
            // Load status text
            statusPaletteId = Data.Palettes.rosterReadyText;
            statusText.setValue("Ready!");
            statusText.setCoordinates(
                x + (width / 2) - ((statusText.getValue().length() * 8) / 2), 
                statusText.y
            );
        } else {
            // Clearing the state re-enables every option and the menu.
            unlock();
        }
    }

    public void setSpectating(boolean spectating) {
        this.spectating = spectating;

        // "Spectating." is 11 characters, so it is centred at x + 64 - 44 = x + 20.
        if (this.spectating) {
            // Load status text
            statusPaletteId = Data.Palettes.rosterSpectatorText;
            statusText.setValue("Spectating.");
            statusText.setCoordinates(
                x + (width / 2) - ((statusText.getValue().length() * 8) / 2), 
                statusText.y
            );
        } else {
            unlock();
        }
    }

    // Invoked by the computers menu
    public void updateStartOption() {
        // A player who is neither ready nor spectating disables START at once. Otherwise more than
        // one ready player is needed: two ready players and one spectator give count 2 and enable
        // START, while a single ready player leaves it disabled. Relies on startOption, which only
        // the host branch of loadOptions creates.
        boolean enabled = true;
        int count = 0;

        // Start needs every non-spectating player ready and more than one ready player
        for (Player player : Game.match.getRoster().getPlayers()) {
            if (player.isReady()) {
                count++;
            } else if (!player.isSpectating()) {
                enabled = false;
                break;
            }
        }

        startOption.setEnabled(enabled && count > 1);
    }

    public void updateComputersMenu() {
        // Only the host builds computersMenu, so only the host may call this.
        computersMenu.update();
    }

    public void updateShop() {
        // Update coin counter
        coinCounter.setValue(Game.match.getClientData().getCoin());
        // Update shop menu
        shopMenu.update();
    }

    //////////////////
    // INHERITED //

    @Override
    public void back() {
        // Only do something when ready or spectating
        if (ready) {
            // Cancels the ready state by sending the same ready request again as the unready
            // request; the menu stays locked until setReady(false) is called.
            lock();

            // Send unready request
            Game.clientSend(ClientRosterNetcode.createReadyRequest());
        
        // Otherwise check spectating
        } else if (spectating) {
            lock();

            // Send spectating request
            Game.clientSend(ClientRosterNetcode.createSpectateRequest());
        } else {
            // With neither state set, back does nothing, and no cancel sound plays.
            return;
        }

        // Play the soundeffect
        Game.playSoundEffect(
            Data.SoundEffects.menuCancel, (byte)0, true);
    }

    @Override
    public void inputPress(byte port, byte button) {
        super.inputPress(port, button);
        Game.playScreen.inputPress(port, button);
    }

    @Override
    public void inputRelease(byte port, byte button) {
        super.inputRelease(port, button);
        Game.playScreen.inputRelease(port, button);
    }

    @Override
    public boolean render() {
        if (!super.render()) {
            return false;
        }

        if (Game.isHost()) {
            if (isFocused()) {
                // Index 2 is MAP SIZE, the third option the host adds, so the slider gets left and
                // right hints in place of SELECT.
                if (solveSelected() == 2) {
                    sliderInstructions.render();
                } else {
                    defaultInstructions.render();
                }
            }

            coinCounter.render();
            computersMenu.render();
        } else if (!ready && !spectating) {
            coinCounter.render();
            if (isFocused()) {
                defaultInstructions.render();
            }
        } else {
            // The palette is set just before the status text so that it takes the ready or
            // spectator colour.
            Game.palette(statusPaletteId);
            statusText.render();

            cancelTextArea.render();
            cancelIcon.render();

            if (isFocused()) {
                waitingInstructions.render();
            }
        }

        shopMenu.render();

        return true;
    }

    //////////////////
    // INHERITED //

    @Override
    protected void instructions() {
        // Default
        defaultInstructions = new Instructions();
        defaultInstructions.add((byte) 7, "MENU");
        defaultInstructions.add((byte) 8, "CHAT");
        defaultInstructions.add((byte) 2, "");
        defaultInstructions.add((byte) 3, "MOVE");
        defaultInstructions.add((byte) 4, "SELECT");

        // Slider
        sliderInstructions = new Instructions();
        sliderInstructions.add((byte) 7, "MENU");
        sliderInstructions.add((byte) 8, "CHAT");
        sliderInstructions.add((byte) 2, "");
        sliderInstructions.add((byte) 3, "MOVE");
        sliderInstructions.add((byte) 0, "DECREASE");
        sliderInstructions.add((byte) 1, "INCREASE");

        // Waiting
        waitingInstructions = new Instructions();
        waitingInstructions.add((byte) 7, "MENU");
        waitingInstructions.add((byte) 8, "CHAT");
    }

    @Override
    protected void loadOptions() {
        // These locals shadow the fields and act as the layout cursor; each option sits below the
        // previous one at a 12- or 16-pixel step.
        int
            x = this.x + 16,
            y = this.y + 8;

        if (Game.isHost()) {
            // START
            startOption = new MenuOption(this, x, y, "START", false) {
                @Override
                public void action() {
                    // The match opens with the cave type picked by the slider, after the menu has
                    // been hidden and the turn card shown.
                    super.action();

                    // Hide the menu
                    Game.playScreen.hideMenu();
                    // Show the turn card
                    Game.playScreen.getTurnCard().show();

                    // Start the match
                    ServerMatchNetcode.openMatch(CaveType.get((byte)sizeOption.getSliderValue()));
                }
            };
            add(startOption);

            y += 12;

            // SHOP
            add(new MenuOption(this, x, y, "SHOP") {
                @Override
                public void action() {
                    super.action();
                    shopMenu.show();
                    shopMenu.focus();
                }
            });

            y += 16;

            // MAP SIZE
            sizeOption = new SliderOption(this, x, y, "MAP SIZE", 
                sliderOffset, sliderWidth,
                CaveType.small.id, CaveType.large.id, 1, caveType, false, false) {
                // The slider runs between the small and large cave ids and starts at the stored
                // caveType; each change writes the value back to caveType, so it is kept if the
                // options are rebuilt.
                @Override
                protected void change(int value) {
                    LobbyMenu.this.caveType = (byte)value;
                    Game.playSoundEffect(
                        Data.SoundEffects.menuMove2, (byte)0, true);
                }
            };
            add(sizeOption);

            y += 12;

            // COMPUTERS
            add(new MenuOption(this, x, y, "COMPUTERS") {
                @Override
                public void action() {
                    super.action();
                    computersMenu.show();
                    computersMenu.focus();
                }
            });

            // Update the start option stuff
            updateStartOption();
        } else {
            // READY
            add(new MenuOption(this, x, y, "READY") {
                @Override
                public void action() {
                    // Locking comes before the request, so nothing can be selected again until
                    // setReady(false) unlocks the menu.
                    super.action();

                    // Lock the options
                    LobbyMenu.this.lock();
                    // Send ready request
                    Game.clientSend(ClientRosterNetcode.createReadyRequest());
                }
            });

            y += 12;

            // SHOP
            add(new MenuOption(this, x, y, "SHOP") {
                @Override
                public void action() {
                    super.action();
                    shopMenu.show();
                    shopMenu.focus();
                }
            });

            // SPECTATE ends up at this.y + 48, below the band where the status text (this.y + 16)
            // and the cancel prompt (this.y + 32) appear while the options are hidden.
            y += 28;

            // SPECTATE MATCH
            add(new MenuOption(this, x, y, "SPECTATE") {
                @Override
                public void action() {
                    super.action();

                    // Lock the options
                    LobbyMenu.this.lock();
                    // Send spectating request
                    Game.clientSend(ClientRosterNetcode.createSpectateRequest());
                }
            });
        }
    }

    @Override
    protected void renderOptions() {
        // A guest who is ready or spectating sees the status block from render in place of the
        // option list.
        if (Game.isClientRunning() && (ready || spectating)) return;
        super.renderOptions();
    }

    ////////////////////
    // INVOKED ACTION //

    // Lock the menu options
    private void lock() {
        // Lock the options
        for (int i = 0; i < getOptionCount(); i++) {
            // Disables each option and also locks the menu, so neither selection nor back-driven
            // actions other than back itself apply until unlock.
            getOption(i).setEnabled(false);
        }
        // Lock the menu
        setLocked(true);
    }

    private void unlock() {
        // Unlock the options
        for (int i = 0; i < getOptionCount(); i++) {
            // Re-enables every option without exception, so any option disabled before lock also
            // becomes enabled.
            getOption(i).setEnabled(true);
        }
        // Unlock the menu
        setLocked(false);
    }
}
