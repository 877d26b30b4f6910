/*
 * Builds the host's menu for adding and removing computer players. It stacks an ADD RANDOM entry,
 * one checkbox per AI profile and a REMOVE ALL entry. Each entry's action sends a roster change
 * through ServerRosterNetcode and then calls update, which reads the AI manager and the
 * server-full flag again to enable or disable entries. Checkbox state is not stored here; it is
 * read from the AI manager each time through solveChecked. Every button press and release is
 * passed on to the play screen after the menu's own handling.
 */
package game.ui.screen.play;

import game.Game;
import game.constant.profile.AIProfile;
import game.netcode.ServerRosterNetcode;
import game.ui.container.menu.BooleanOption;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

public class ComputersMenu extends Menu {

    ///////////////
    // CONSTANTS //

    public final static int boxWidth = 136;
    /**
     * Header space of 24, then one 12-pixel row for each profile plus one more, then 8 of padding;
     * with 3 profiles this is 24 + 48 + 8 = 80.
     */
    public final static int boxHeight = 
        24 + 12 * (AIProfile.count + 1) + 8;

    private final static int checkboxOffset = 104;

    ////////////
    // FIELDS //

    private MenuOption addRandomOption;
    private BooleanOption[] aiOptions;
    private MenuOption removeAllOption;

    ///////////////
    // GENERATOR //

    public ComputersMenu(int x, int y) {
        super(x, y, boxWidth, boxHeight, true);

        int ox = this.x + 16,
            oy = this.y + 8;

        // ADD RANDOM
        addRandomOption = new MenuOption(this, ox, oy, "ADD RANDOM") {
            @Override
            public void action() {
                super.action();

                // Add a random computer
                ServerRosterNetcode.addRandomComputer();

                // Update the menu
                ComputersMenu.this.update();
            }
        };

        oy += 4;
        // AI options
        aiOptions = new BooleanOption[AIProfile.count];
        // The byte index is also the profile id, so checkbox i always stands for AIProfile.get(i)
        // and is tied to it through set(i).
        for (byte i = 0; i < aiOptions.length; i++) {
            oy += 12;
            aiOptions[i] = new BooleanOption(this, ox, oy, 
                AIProfile.get(i).getName(), checkboxOffset) {
                
                // Each anonymous checkbox keeps its own id, filled in by the chained set(i) call
                // right after construction.
                private byte profileId;

                @Override
                public void action() {
                    super.action();

                    // Toggles the profile: if it is unused it is added as a computer, otherwise
                    // that computer is removed.
                    if (!Game.match.getAIManager().isProfileUsed(profileId)) {
                        ServerRosterNetcode.addComputer(profileId);
                    } else {
                        ServerRosterNetcode.removeComputer(profileId);
                    }

                    ComputersMenu.this.update();
                }

                @Override
                protected boolean solveChecked() {
                    return Game.match.getAIManager().isProfileUsed(profileId);
                }

                // Set function
                private BooleanOption set(byte profileId) {
                    // An anonymous class cannot declare its own constructor, so the id is injected
                    // here; returning this lets the result go straight into the array.
                    this.profileId = profileId;
                    return this;
                }
            }.set(i);
        }

        // A 16-pixel gap, larger than the 12 between checkboxes, separates REMOVE ALL from the
        // profile list.
        oy += 16;
        // REMOVE ALL
        removeAllOption = new MenuOption(this, ox, oy, "REMOVE ALL") {
            @Override
            public void action() {
                super.action();

                // Remove all computers
                for (byte i = 0; i < AIProfile.count; i++) {
                    // Only profiles in use are removed, so no request is sent for a computer that
                    // is not present.
                    if (Game.match.getAIManager().isProfileUsed(i)) {
                        ServerRosterNetcode.removeComputer(i);
                    }
                }

                // Update the menu
                ComputersMenu.this.update();
            }
        };
    }

    ////////////////////
    // INVOKED ACTION //

    public void update() {
        // Check if the server is full
        if (Game.isServerFull()) {
            // Disable options
            addRandomOption.setEnabled(false);
            for (byte i = 0; i < aiOptions.length; i++) {
                // When the server is full, a checkbox stays enabled only if its profile is in use,
                // so computers can still be removed but none can be added.
                aiOptions[i].setEnabled(Game.match.getAIManager().isProfileUsed(i));
            }
        } else {
            // Enable options
            addRandomOption.setEnabled(true);
            for (byte i = 0; i < aiOptions.length; i++) {
                aiOptions[i].setEnabled(true);
            }
        }

        // Disable the REMOVE ALL option if needed
        removeAllOption.setEnabled(!Game.match.getAIManager().isEmpty());
    }

    //////////////////
    // INHERITED //

    @Override
    public void inputPress(byte port, byte button) {
        super.inputPress(port, button);
        // The play screen receives each press too, after this menu's own handling.
        Game.playScreen.inputPress(port, button);
    }

    @Override
    public void inputRelease(byte port, byte button) {
        super.inputRelease(port, button);
        Game.playScreen.inputRelease(port, button);
    }

    @Override
    protected void instructions() {
        super.instructions();
        instructions.add((byte) 7, "MENU");
        instructions.add((byte) 8, "CHAT");
        instructions.add((byte) 2, "");
        instructions.add((byte) 3, "MOVE");
        instructions.add((byte) 4, "SELECT");
        instructions.add((byte) 5, "BACK");
    }

    @Override
    protected void loadOptions() {
        add(addRandomOption);
        for (BooleanOption option : aiOptions) {
            add(option);
        }
        add(removeAllOption);
        // Runs once the options are registered so that their first enabled states match the
        // current roster.
        update();
    }
}
