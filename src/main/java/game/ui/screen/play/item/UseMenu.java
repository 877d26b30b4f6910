/*
 * Builds the in-match item menu from the local player's supplies. Each choice goes to one of three
 * places: the server as a request, a child menu that picks a target, or a cursor on the play
 * screen. Showing the menu sends rummaging true to the server, and hiding it sends false. The
 * bandage and hook child menus are created once, drawn after the parent, and refreshed only while
 * visible.
 */
package game.ui.screen.play.item;

import game.Game;
import game.map.character.Inventory;
import game.netcode.ClientItemNetcode;
import game.netcode.ClientMatchNetcode;
import game.ui.UIContainer;
import game.ui.screen.play.character.BandageMenu;
import game.ui.screen.play.character.HookMenu;

import java.util.List;

public class UseMenu extends GenericItemMenu {
    private BandageMenu bandageMenu;
    private HookMenu hookMenu;

    public UseMenu(int x, int y) {
        super(x, y, "Use what?");
        // Both child menus use the same fixed position, and the hook and bandage options below are
        // what open them.
        bandageMenu = new BandageMenu(88, 52);
        hookMenu = new HookMenu(88, 52);
        setChildren(new UIContainer[] {bandageMenu, hookMenu});
    }

    @Override
    public void reloadOptions(boolean reselect) {
        // The parent rebuild runs first, and a hidden child menu is left alone rather than
        // rebuilt.
        super.reloadOptions(reselect);
        if (bandageMenu.isVisible())
            bandageMenu.reloadOptions(reselect);
        if (hookMenu.isVisible())
            hookMenu.reloadOptions(reselect);
    }

    @Override
    public void back() {
        // The play menu is reloaded before the parent's back handling, so its options reflect any
        // supply change made here by the time control leaves this menu.
        Game.playScreen.getPlayMenu().reloadOptions();
        super.back();
    }

    @Override
    public void show() {
        super.show();
        // Each show sends rummaging true and each hide sends false, so the flag brackets the time
        // the menu is open.
        Game.clientSend(ClientMatchNetcode.createRummaging(true));
    }

    @Override
    public void hide() {
        super.hide();
        Game.clientSend(ClientMatchNetcode.createRummaging(false));
    }

    @Override
    public boolean render() {
        // When the parent does not render, neither child is drawn and false is passed up.
        if (!super.render())
            return false;
        bandageMenu.render();
        hookMenu.render();
        return true;
    }

    @Override
    protected void instructions() {
        super.instructions();
        instructions.add((byte)7, "MENU");
        instructions.add((byte)8, "CHAT");
        instructions.add((byte)0, "PREVIOUS");
        instructions.add((byte)1, "NEXT");
        instructions.add((byte)4, "SELECT");
        instructions.add((byte)5, "CANCEL");
    }

    @Override
    protected void loadOptions() {
        // Options are rebuilt from the live supply list on every load, one per supply in list
        // order.
        List<Inventory.Supply> items = Game.match.getSelf().getCharacter().getInventory().getSupplies();
        // Each label is centred as box x + width/2 − name length × 8/2, so a 7-letter name in a
        // box 160 wide at x 0 starts at 80 − 28 = 52. set(items, i) ties the option to its supply.
        // Because arguments are evaluated before add runs, the two option counts that follow are
        // taken before this option joins the menu.
        for (int i = 0; i < items.size(); i++)
            add(new ItemMenuOption(this, this.x + this.width / 2 - items.get(i).type.name.length() * 8 / 2, this.y + 20, items.get(i).type.name, items.get(i).type.solveUsable()) {
                @Override
                protected GenericItemMenu getItemMenu() {
                    return UseMenu.this;
                }

                @Override
                public void action() {
                    // The parent action runs before any type-specific step.
                    super.action();
                    switch (supply.type) {
                        // Lantern use closes this menu and the play menu before the request is
                        // sent.
                        case lantern:
                            UseMenu.this.hide();
                            Game.playScreen.hideMenu();
                            Game.clientSend(ClientItemNetcode.createUseLanternRequest());
                            break;
                        // These four types, like pickaxe below, share one equip request carrying
                        // the chosen type.
                        case gully:
                        case cutlass:
                        case buckler:
                        case targe:
                            UseMenu.this.hide();
                            Game.playScreen.hideMenu();
                            Game.clientSend(ClientItemNetcode.createEquipRequest(supply.type));
                            break;
                        // Hook and bandage keep this menu open and move focus to a child menu for
                        // the next choice.
                        case hook:
                            UseMenu.this.hookMenu.show();
                            UseMenu.this.hookMenu.focus();
                            break;
                        case bandage:
                            UseMenu.this.bandageMenu.show();
                            UseMenu.this.bandageMenu.focus();
                            break;
                        // Spirit, mortar and bomb close the play menu and give focus to the
                        // teleport, build or blast cursor.
                        case spirit:
                            Game.playScreen.hideMenu();
                            Game.playScreen.getTeleportCursor().show();
                            Game.playScreen.getTeleportCursor().focus();
                            break;
                        case mortar:
                            Game.playScreen.hideMenu();
                            Game.playScreen.getBuildCursor().show();
                            Game.playScreen.getBuildCursor().focus();
                            break;
                        case pickaxe:
                            UseMenu.this.hide();
                            Game.playScreen.hideMenu();
                            Game.clientSend(ClientItemNetcode.createEquipRequest(supply.type));
                            break;
                        case bomb:
                            Game.playScreen.hideMenu();
                            Game.playScreen.getBlastCursor().show();
                            Game.playScreen.getBlastCursor().focus();
                            break;
                        // Every remaining type closes both menus first, then sends its own
                        // request; a type with no inner case sends nothing.
                        default:
                            UseMenu.this.hide();
                            Game.playScreen.hideMenu();
                            switch (supply.type) {
                                case compass:
                                    Game.clientSend(ClientItemNetcode.createUseCompassRequest());
                                    break;
                                case map:
                                    Game.clientSend(ClientItemNetcode.createUseMapRequest());
                                    break;
                                case medicine:
                                    Game.clientSend(ClientItemNetcode.createUseMedicineRequest());
                                    break;
                                case potion:
                                    Game.clientSend(ClientItemNetcode.createUsePotionRequest());
                                    break;
                            }
                    }
                }
            }.set(items, i), getOptionCount() - 1, getOptionCount() + 1, optionNull, optionNull);
    }
}
