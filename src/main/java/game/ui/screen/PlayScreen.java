/*
 * Main in-match screen. Included builds its menus, chat widgets, popups, scoreboard and seven map
 * cursors, and excluded unregisters part of them. Callers drive it through turnStart, turnEnd,
 * showMenu and the popup and chat helpers. ShowMenu picks the lobby menu before the match starts
 * and the play menu only on this client's turn. Render draws everything in a fixed back-to-front
 * order, but only the game menu while its options menu is visible.
 */
package game.ui.screen;

import engine.kernel.Cyclable;

import game.Data;
import game.Game;
import game.constant.TextPattern;
import game.map.cave.Cave;
import game.match.Camera;
import game.match.cursor.BombCursor;
import game.match.cursor.Cursor;
import game.match.cursor.DigCursor;
import game.match.cursor.LookCursor;
import game.match.cursor.MineCursor;
import game.match.cursor.MortarCursor;
import game.match.cursor.MoveCursor;
import game.match.cursor.SpiritCursor;
import game.netcode.ClientMatchNetcode;
import game.netcode.ClientRosterNetcode;
import game.ui.CharacterCard;
import game.ui.Instructions;
import game.ui.LatencyDisplay;
import game.ui.PopupManager;
import game.ui.Text;
import game.ui.TextArea;
import game.ui.UI;
import game.ui.UIContainer;
import game.ui.UIScreen;
import game.ui.container.Scoreboard;
import game.ui.container.TextEditor;
import game.ui.container.TextInputDialog;
import game.ui.container.VotekickInput;
import game.ui.screen.play.BattleMenu;
import game.ui.screen.play.GameMenu;
import game.ui.screen.play.LobbyMenu;
import game.ui.screen.play.PlayMenu;
import game.ui.screen.play.character.LookCharacterMenu;
import game.ui.screen.play.item.LookItemMenu;

import java.util.ArrayList;
import java.util.List;

public class PlayScreen extends UIScreen implements Cyclable
{
    /**
     * Size of the drawable play area in pixels; other screens and components position themselves
     * against these values.
     */
    public static final int renderX = 0;
    public static final int renderY = 0;
    public static final int renderWidth = 304;
    public static final int renderHeight = 224;
    public static final int messageTime = 120;
    public static final int gameTextTime = 120;
    public static final int chatLineCount = 10;
    /**
     * Passed as the fourth constructor argument of the screen's PopupManager.
     */
    private static final byte popupLimit = 4;
    
    private PopupManager popupManager;
    private Scoreboard scoreboard;
    private TextArea chatbox;
    private TextArea chatlog;
    private TextInputDialog chatInput;
    private VotekickInput votekickInput;
    
    private GameMenu gameMenu;
    private LobbyMenu lobbyMenu;
    private PlayMenu playMenu;
    private LookCharacterMenu lookCharacterMenu;
    private LookItemMenu lookItemMenu;
    private BattleMenu battleMenu;
    private CharacterCard turnCard;
    private Instructions instructions;
    private LatencyDisplay latencyDisplay;
    
    private Cursor lookCursor;
    private Cursor moveCursor;
    private Cursor digCursor;
    private Cursor buildCursor;
    private Cursor mineCursor;
    private Cursor blastCursor;
    private Cursor teleportCursor;
    
    /**
     * Filled by initCursors in a fixed order, then iterated by setCursors, cancelCursors and
     * render so every cursor is handled alike.
     */
    private List<Cursor> cursors = new ArrayList<>();
    /**
     * Set at the end of included and cleared in excluded. Render returns false while it is false,
     * because the components it draws do not exist before included runs.
     */
    private boolean loaded = false;

    public PlayScreen(UI parent)
    {
        super(parent);
    }
    
    public Scoreboard getScoreboard()
    {
        return this.scoreboard;
    }
    
    public GameMenu getGameMenu()
    {
        return this.gameMenu;
    }
    
    public LobbyMenu getLobbyMenu()
    {
        return this.lobbyMenu;
    }
    
    public PlayMenu getPlayMenu()
    {
        return this.playMenu;
    }
    
    public LookCharacterMenu getLookCharacterMenu()
    {
        return this.lookCharacterMenu;
    }
    
    public BattleMenu getBattleMenu()
    {
        return this.battleMenu;
    }
    
    public VotekickInput getVotekickInput()
    {
        return this.votekickInput;
    }
    
    public CharacterCard getTurnCard()
    {
        return this.turnCard;
    }
    
    public Cursor getLookCursor()
    {
        return this.lookCursor;
    }
    
    public Cursor getMoveCursor()
    {
        return this.moveCursor;
    }
    
    public Cursor getDigCursor()
    {
        return this.digCursor;
    }
    
    public Cursor getBuildCursor()
    {
        return this.buildCursor;
    }
    
    public Cursor getMineCursor()
    {
        return this.mineCursor;
    }
    
    public Cursor getBlastCursor()
    {
        return this.blastCursor;
    }
    
    public Cursor getTeleportCursor()
    {
        return this.teleportCursor;
    }
    
    /**
     * Needs included to have run, since chatInput is created there.
     */
    public boolean isChatInputFocused()
    {
        return this.chatInput.isFocused();
    }
    
    /**
     * Apply the given arguments to all cursors on the screen.
     * @param map
     * @param camera
     * @param character
     */
    public void setCursors(Cave map, Camera camera, game.map.character.Character character)
    {
        // Each cursor receives the same map, camera and character.
        for (Cursor cursor: this.cursors)
        {
            cursor.set(map, camera, character);
        }
    }
    
    /**
     * Check whether the specified region is also found within the renderable region of the screen.
     * @return boolean
     */
    public static boolean solveInbound(int x, int y, int width, int height)
    {
        // Touching an edge counts as outside. For example, x = -10 with width 20 gives -10 + 20 =
        // 10 > 0, so it is inside, while x = -20 with width 20 gives 0, which fails and returns
        // false.
        if (x + width > 0 && x < PlayScreen.renderWidth && y + height > 0 && y < PlayScreen.renderHeight)
        {
            return true;
        }
        return false;
    }
    
    /**
     * The method is provided an unanimated text instance so that a new animated instance is created and inserted into the chatbox, and the original is
     * added to the chatlog.
     * @param text
     */
    public void addChat(Text text)
    {
        // The animated copy is built from the given text, timed and animated for the visible
        // chatbox. The chatlog, which also serves as the chat input's history area, keeps the
        // original unanimated instance.
        Text animatedText = new Text(text);
        animatedText.time();
        animatedText.animate(Data.SoundEffects.uiText);
        this.chatbox.add(animatedText);
        this.chatlog.add(text);
    }
    
    /**
     * Add a message to the popup manager.
     * @param message
     */
    public void showPopup(String message)
    {
        this.popupManager.add(message);
    }
    
    /**
     * Add a message to the popup manager.
     * @param message
     */
    public void showPopup(String message, int soundEffect, byte soundEffectPriority)
    {
        this.popupManager.add(message, soundEffect, soundEffectPriority);
    }
    
    /**
     * Clear the popup manager.
     */
    public void clearPopups()
    {
        this.popupManager.clear();
    }
    
    /**
     * Add a message to the battle menu's popup manager.
     * @param message
     */
    public void showBattlePopup(String message)
    {
        // Battle popups go through the battle menu's own popup manager, separate from the
        // screen-wide one used by showPopup.
        this.getBattleMenu().getPopupManager().add(message);
    }
    
    /**
     * Add a message to the battle menu's popup manager.
     * @param message
     */
    public void showBattlePopup(String message, int soundEffect, byte soundEffectPriority)
    {
        this.getBattleMenu().getPopupManager().add(message, soundEffect, soundEffectPriority);
    }
    
    /**
     * Clear the popup manager of the battle menu.
     */
    public void clearBattlePopups(boolean endEveryone)
    {
        this.getBattleMenu().getPopupManager().clear(endEveryone);
    }
    
    public void clearBattlePopups()
    {
        this.getBattleMenu().getPopupManager().clear();
    }
    
    /**
     * When a refresh of the play screen is necessary when a turn is started or passed on, perform the required refreshes.
     */
    public void turnStart()
    {
        // Delegates to showMenu, which decides from the match state which menu, if any, to show.
        this.showMenu();
    }
    
    /**
     * When a refresh of the play screen is necessary when a turn is started or passed on, perform the required refreshes.
     */
    public void turnEnd()
    {
        this.hideMenu();
    }
    
    public void hideMenu()
    {
        // Focuses the screen itself after hiding both menus, so its own input handling (menu and
        // chat buttons) takes over.
        this.hideMenus();
        this.focus();
    }
    
    public void showMenu()
    {
        // Both menus are hidden first, so at most one of them is visible afterwards. If the match
        // has ended, nothing is shown and focus is left unchanged. Once started, the play menu
        // appears only when the turn belongs to this client and its character can act. Before the
        // start, the lobby menu is shown instead.
        this.hideMenus();
        if (Game.match.isEnded())
        {
            return;
        }
        if (Game.match.isStarted())
        {
            if (Game.match.getRoster().getTurnCid() == Game.getClientId() && Game.match.getSelf().getCharacter().canAct())
            {
                this.playMenu.show();
                this.focus();
            }
        }
        else
        {
            this.lobbyMenu.show();
            this.focus();
        }
    }
    
    public void cancelCursors()
    {
        for (Cursor cursor: this.cursors)
        {
            this.cancelCursor(cursor);
        }
    }
    
    @Override
    public void blind()
    {
        // Intentionally empty; the screen takes no action when blinded.
        return;
    }
    
    @Override
    public void inputPress(byte port, byte button)
    {
        // Button 7 opens and focuses the game menu, and button 8 opens the chat input. These match
        // the MENU and CHAT labels added to the instructions in included.
        switch (button)
        {
            case 7:
                this.gameMenu.show();
                this.gameMenu.focus();
                break;
            case 8:
                this.chatInput.show();
                this.chatInput.focus();
                break;
        }
    }

    @Override
    public void included()
    {
        // Everything is built here rather than in the constructor, because the scoreboard needs
        // the current match's roster from Game.match.
        this.popupManager = new PopupManager(0, 0, PlayScreen.renderWidth, PlayScreen.popupLimit);
        this.scoreboard = new Scoreboard(PlayScreen.renderWidth, 0, Game.match.getRoster());
        this.scoreboard.show();
        
        // The chatbox sits 84 pixels above the bottom of the render area. The chatlog is a wider
        // area near the top-left, which the chat input uses for its history.
        this.chatbox = new TextArea(4, PlayScreen.renderHeight - 84, 37, PlayScreen.chatLineCount, 0, 1);
        this.chatbox.setIndent(2);
        this.chatlog = new TextArea(8, 8, 52, PlayScreen.chatLineCount, 0, 1);
        this.chatlog.setIndent(2);
        TextEditor textEditor = new TextEditor(8, PlayScreen.renderHeight - 120, 51, TextPattern.text, 62);
        textEditor.setPrefix("\u012d> ");
        
        // Action sends a chat request when the typed value is non-empty and then hides the dialog;
        // an empty value cancels instead. The show and hide overrides send a talking flag of true
        // and false through the client connection, so it follows the dialog's visibility.
        this.chatInput = new TextInputDialog(textEditor, chatlog, PlayScreen.chatLineCount)
        {
            @Override
            public void action()
            {
                if (this.getValue().length() > 0)
                {
                    Game.clientSend(ClientRosterNetcode.createChatRequest(this.getValue()));
                    this.hide();
                }
                else
                {
                    this.cancel();
                }
            }

            @Override
            public void show()
            {
                super.show();
                Game.clientSend(ClientMatchNetcode.createTalking(true));
            }

            @Override
            public void hide()
            {
                super.hide();
                Game.clientSend(ClientMatchNetcode.createTalking(false));
            }
        };
        this.gameMenu = new GameMenu();
        
        // Placed directly beneath the scoreboard, using its y plus its height, and shown at once
        // because a newly included screen is in the lobby phase.
        this.lobbyMenu = new LobbyMenu(this.scoreboard.x, this.scoreboard.y + this.scoreboard.height);
        this.lobbyMenu.show();
        // Passes each key press to the votekick input first, then to the screen's own handler, so
        // the menu and chat buttons still work while the votekick input is focused.
        this.votekickInput = new VotekickInput(56, 76)
        {
            @Override
            public void inputPress(byte port, byte button)
            {
                super.inputPress(port, button);
                PlayScreen.this.inputPress(port, button);
            }
        };
        this.playMenu = new PlayMenu(152, PlayScreen.renderHeight - 112);
        this.lookCharacterMenu = new LookCharacterMenu(88, PlayScreen.renderHeight - 172);
        this.lookItemMenu = new LookItemMenu(88, PlayScreen.renderHeight - 140);
        this.battleMenu = new BattleMenu(16, PlayScreen.renderHeight - 160);
        // The turn card shares the lobby menu's spot under the scoreboard.
        this.turnCard = new CharacterCard(this.scoreboard.x, this.scoreboard.y + this.scoreboard.height);
        
        // Must come after the look menus are built, since LookCursor takes them. It must also come
        // before setChildren, which reads the cursor fields these calls assign.
        this.initCursors();
        this.setChildren(new UIContainer[] {this.gameMenu, this.chatInput, this.votekickInput, this.battleMenu, this.lookCharacterMenu, this.lookItemMenu, this.lobbyMenu, this.playMenu, this.lookCursor, this.moveCursor, this.digCursor, this.buildCursor, this.mineCursor, this.blastCursor, this.teleportCursor});
        
        this.instructions = new Instructions();
        this.instructions.add((byte) 7, "MENU");
        this.instructions.add((byte) 8, "CHAT");
        
        // Drawn below the render area, at renderHeight + 4.
        this.latencyDisplay = new LatencyDisplay(8, PlayScreen.renderHeight + 4, 999);
        
        // Only these seven components are registered with Game, and excluded unregisters the same
        // seven.
        Game.include(this.popupManager);
        Game.include(this.playMenu);
        Game.include(this.battleMenu);
        Game.include(this.votekickInput);
        Game.include(this.gameMenu);
        Game.include(this.latencyDisplay);
        Game.include(this.turnCard);
        // Set last so render starts drawing only once every field above is assigned.
        this.loaded = true;
    }
    
    @Override
    public void excluded()
    {
        Game.exclude(this.popupManager);
        Game.exclude(this.playMenu);
        Game.exclude(this.battleMenu);
        Game.exclude(this.votekickInput);
        Game.exclude(this.gameMenu);
        Game.exclude(this.latencyDisplay);
        Game.exclude(this.turnCard);
        this.loaded = false;
    }

    @Override
    public void cycle()
    {
        // Intentionally empty; the screen's components are driven through their own registration.
        return;
    }

    @Override
    public boolean render()
    {
        if (!this.loaded)
        {
            return false;
        }
        // While the options menu is open, everything but the game menu is skipped. Otherwise later
        // calls paint over earlier ones, so cursors lie at the bottom and the chat input sits just
        // below the game menu.
        if (!this.gameMenu.getOptionsMenu().isVisible())
        {
            for (Cursor cursor: this.cursors)
            {
                cursor.render();
            }
            this.playMenu.render();
            this.scoreboard.render();
            this.popupManager.render();
            // The MENU and CHAT hints appear when no UI element holds focus, and again when the
            // votekick input is focused.
            if (!Game.ui.hasFocus())
            {
                this.instructions.render();
            }
            this.lobbyMenu.render();
            this.battleMenu.render();
            this.lookCharacterMenu.render();
            this.lookItemMenu.render();
            this.votekickInput.render();
            if (this.votekickInput.isFocused())
            {
                this.instructions.render();
            }
            this.latencyDisplay.render();
            this.turnCard.render();
            this.chatbox.render();
            this.chatInput.render();
        }
        this.gameMenu.render();
        return true;
    }
    
    private void initCursors()
    {
        // Each cursor is stored both in its named field for the getters and in the shared list, in
        // the same order as the setChildren array.
        PlayScreen.this.lookCursor = new LookCursor(PlayScreen.this.lookItemMenu, PlayScreen.this.lookCharacterMenu);
        PlayScreen.this.cursors.add(PlayScreen.this.lookCursor);
        PlayScreen.this.moveCursor = new MoveCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.moveCursor);
        PlayScreen.this.digCursor = new DigCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.digCursor);
        PlayScreen.this.buildCursor = new MortarCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.buildCursor);
        PlayScreen.this.mineCursor = new MineCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.mineCursor);
        PlayScreen.this.blastCursor = new BombCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.blastCursor);
        PlayScreen.this.teleportCursor = new SpiritCursor();
        PlayScreen.this.cursors.add(PlayScreen.this.teleportCursor);
    }
    
    /**
     * Forwards the 'cancel' method call to the given cursor if it is active, and ignores it otherwise.
     * @param cursor
     */
    private void cancelCursor(Cursor cursor)
    {
        // Skips cursors that are null or not focused, so canceling is only forwarded to the active
        // ones.
        if (cursor != null && cursor.isFocused())
        {
            cursor.cancel();
        }
    }
    
    /**
     * Hide the play and lobby menus.
     */
    private void hideMenus()
    {
        this.playMenu.hide();
        this.lobbyMenu.hide();
    }
}
