/*
 * Server-side handlers for item actions in a match. Each receive method takes a client id and a
 * split packet and runs a fixed chain of checks: the match is running, it is the client's turn,
 * the arguments parse, the character may act, and it holds the item. On success it broadcasts
 * packets that remove the item, announce its use and apply its effect, then calls
 * ServerMatchNetcode.checkTurn. A failed check returns false before any packet is broadcast. Hook,
 * spirit and bomb queue their effect and turn check on the match in a TimedFunction, so these land
 * after the item removal; the create methods build the packets these handlers send.
 */
package game.netcode;

import engine.EngineNetwork;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.ItemType;
import game.constant.PlayerType;
import game.constant.Team;
import game.function.TimedFunction;
import game.map.Spawner;
import game.map.character.Character;
import game.map.item.Item;
import game.map.item.ItemSpawner;
import game.match.Monster;
import game.match.Player;
import game.match.ServerData;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static members; all state is read from or changed through Game.match, and
 * the validate helpers called unqualified here are not defined in this class.
 */
public class ServerItemNetcode extends ServerNetcode {

    /**
     * Points the user at the nearest item spawner whose item has a nonzero score and that this
     * client has not already been shown.
     */
    public static boolean receiveUseCompassRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.compass)) {
            return false;
        }
        // The per-client storage keeps shine marks; skipping marked spawners makes a second
        // compass point to the next-nearest one rather than repeating the first.
        ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);
        Spawner closest = null;
        double closestDist = 0;
        double dist = 0;
        for (Spawner spawner : Game.match.getCave().getSpawners()) {
            if (!(spawner instanceof ItemSpawner) || ((ItemSpawner)spawner).getType().score == 0) continue;
            if (storage.hasShine(spawner.getCell().x, spawner.getCell().y)) continue;
            // The first candidate seeds the search, and because the later test is a strict
            // less-than, on equal distances the spawner earlier in getSpawners order wins.
            if (closest == null) {
                closest = spawner;
                closestDist = character.distance(spawner.getCell());
                continue;
            }
            dist = character.distance(spawner.getCell());
            if (dist < closestDist) {
                closest = spawner;
                closestDist = dist;
            }
        }
        // Removal and use go to every client, but the coordinates are sent only to cid, so other
        // players do not learn the spawner's cell.
        Game.serverSendAll(createInventoryRemove(cid, ItemType.compass));
        Game.serverSendAll(createUseItem(cid, ItemType.compass));
        // The compass is consumed even when every qualifying spawner is already marked; the user
        // then gets the coordinate-free form of the used packet.
        if (closest != null) {
            Game.serverSend(cid, createUsedSelf(ItemType.compass, closest.getCell().x, closest.getCell().y));
            // The mark is added only on the server storage, which is what excludes this spawner
            // from later compass searches by the same client.
            Game.match.getServerData().fetchStorage(cid).addShine(closest.getCell().x, closest.getCell().y);
        } else {
            Game.serverSend(cid, createUsedSelf(ItemType.compass));
        }
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Same search as the compass, but over item spawners whose type has an inventory value of
     * exactly 1, with cross marks instead of shine marks.
     */
    public static boolean receiveUseMapRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.map)) {
            return false;
        }
        ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);
        Spawner closest = null;
        double closestDist = 0;
        double dist = 0;
        for (Spawner spawner : Game.match.getCave().getSpawners()) {
            if (!(spawner instanceof ItemSpawner) || ((ItemSpawner)spawner).getType().inventory != 1) continue;
            // Cross marks are a separate set from shine marks, so a spawner found by a compass can
            // still be found by a map and the reverse.
            if (storage.hasCross(spawner.getCell().x, spawner.getCell().y)) continue;
            if (closest == null) {
                closest = spawner;
                closestDist = character.distance(spawner.getCell());
                continue;
            }
            dist = character.distance(spawner.getCell());
            if (dist < closestDist) {
                closest = spawner;
                closestDist = dist;
            }
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.map));
        Game.serverSendAll(createUseItem(cid, ItemType.map));
        if (closest != null) {
            Game.serverSend(cid, createUsedSelf(ItemType.map, closest.getCell().x, closest.getCell().y));
            Game.match.getServerData().fetchStorage(cid).addCross(closest.getCell().x, closest.getCell().y);
        } else {
            Game.serverSend(cid, createUsedSelf(ItemType.map));
        }
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Reveals non-monster characters that compare equal to the user and damages monsters among
     * them, crediting any defeats to the user.
     */
    public static boolean receiveUseLanternRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.lantern)) {
            return false;
        }
        // The user's own cid is skipped first, so the user is never its own target even though it
        // compares equal to itself.
        List<Character> targets = new ArrayList<>();
        for (Character neighbor : Game.match.getCave().getCharacters()) {
            if (neighbor.getCid() == cid) continue;
            if (neighbor.equals(character)) {
                targets.add(neighbor);
            }
        }
        // With no target the request fails and the lantern stays in the inventory.
        if (targets.isEmpty()) {
            Network.error("Target not found.");
            return false;
        }
        Game.serverSendAll(createUseItem(cid, ItemType.lantern));
        Game.serverSend(cid, createUsedSelf(ItemType.lantern));
        List<Character> defeats = new ArrayList<>();
        int score = 0;
        for (Character target : targets) {
            // Non-monster targets are revealed, not hurt; the target is told about it on every
            // use.
            if (target.getTeam() != Team.monster) {
                Game.serverSend(target.getCid(), ServerMatchNetcode.createRevealed(target.getCid()));
                ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);
                // The revealed set makes the team and reveal packets to the user, and the AI
                // relationship update, happen only the first time this target is revealed to this
                // user.
                if (!storage.getRevealedCids().contains(target.getCid())) {
                    Team team = target.getPlayer().getTeam();
                    Game.serverSend(cid, ServerMatchNetcode.createTeamOther(target.getCid(), team));
                    Game.serverSend(cid, ServerMatchNetcode.createRevealed(target.getCid()));
                    if (AI.ownsCid(cid)) {
                        Game.match.getAIManager().ai(cid).updateRelationship(target.getCid(), team);
                    }
                    storage.getRevealedCids().add(target.getCid());
                }
                continue;
            }
            // A hit is lethal when the remaining hit points would be zero or less; for example 2
            // hit points against a damage of 3 gives -1, so hit points are set to 0 directly
            // instead of sending a damage packet.
            if (target.getHp() - ItemType.lantern.damage <= 0) {
                Game.serverSendAll(ServerCharacterNetcode.createSetHp(target.getCid(), 0));
                Game.serverSendAll(ServerFightNetcode.createDefeated(target.getCid()));
                // Rolled loot is credited to the lantern user, not to the defeated monster.
                List<ItemType> loot = ServerFightNetcode.rollLoot(target.getInventory());
                if (loot.size() != 0) {
                    for (ItemType type : loot) {
                        Game.serverSendAll(ServerFightNetcode.createLoot(cid, type));
                    }
                }
                defeats.add(target);
                // The score of each defeated monster's type is summed so it can be awarded once
                // below.
                score += Game.match.getRoster().findMonsterByCid(target.getCid()).getType().score;
                continue;
            }
            // Monsters that survive only receive the damage packet.
            Game.serverSendAll(ServerCharacterNetcode.createDamageHp(target.getCid(), ItemType.lantern.damage));
        }
        // Only the first removal packet carries the summed score; for two defeats worth 5 and 3
        // the first packet gets 8 and the second gets 0, so the score is counted once.
        if (defeats.size() != 0) {
            Game.serverSendAll(ServerCharacterNetcode.createRemoveMonster(cid, defeats.get(0).getCid(), false, score));
            // Every target owned by the AI, including revealed non-monsters, records an assist
            // weighted by the number of defeats toward the user.
            for (Character target : targets) {
                if (AI.ownsCid(target.getCid())) {
                    Game.match.getAIManager().ai(target.getCid()).fetchRelationship(cid).addAssist(defeats.size());
                }
            }
        }
        for (int i = 1; i < defeats.size(); i++) {
            Game.serverSendAll(ServerCharacterNetcode.createRemoveMonster(cid, defeats.get(i).getCid(), false, 0));
        }
        // Unlike the other handlers, the lantern is removed from the inventory only after its
        // effects have been sent.
        Game.serverSendAll(createInventoryRemove(cid, ItemType.lantern));
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Steals an item type, or coins, from another player after a delay.
     */
    public static boolean receiveUseHookRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        // The target cid comes from packet[1] and the item id byte from packet[2]; a short packet
        // or non-numeric text lands in the catch and fails the request.
        int targetCid = 0;
        ItemType itemType = null;
        try {
            targetCid = Integer.parseInt(packet[1]);
            itemType = ItemType.get(Byte.parseByte(packet[2]));
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.hook)) {
            return false;
        }
        // Monster ids are refused, and a player without a character on the map cannot be robbed
        // either.
        if (Monster.ownsCid(targetCid)) {
            Network.error("Invalid target ID.");
            return false;
        }
        Player target = Game.match.getRoster().findPlayerByCid(targetCid);
        if (target == null || target.getCharacter() == null) {
            Network.error("Invalid target ID.");
            return false;
        }
        // For coins the target only needs a nonzero score; for any other type the target must hold
        // that item, checked with the same helper used for the user.
        switch (itemType) {
            case coin -> { if (target.getScore() == 0) {
                Network.error("Target has no coins to steal.");
                return false;
            }}
            default -> { if (!validateInventory(target.getCharacter(), itemType)) return false; }
        }
        // An AI-owned target records the theft against the user at request time, before the
        // delayed steal packet is sent.
        if (AI.ownsCid(targetCid)) {
            Game.match.getAIManager().ai(targetCid).fetchRelationship(cid).addSteal();
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.hook));
        Game.serverSendAll(createUseItem(cid, ItemType.hook));
        // The set method copies the arguments into the anonymous object's fields and returns it,
        // so construction and setup fit in the queue call; checkTurn runs inside call, so the turn
        // is checked only after the steal has been broadcast.
        Game.match.queue(new TimedFunction(60) {
            private int cid;
            private int targetCid;
            private ItemType itemType;
            public void call() {
                Game.serverSend(cid, createUsedSelf(ItemType.hook));
                Game.serverSendAll(ServerFightNetcode.createSteal(cid, targetCid, itemType));
                ServerMatchNetcode.checkTurn(cid);
            }
            private TimedFunction set(int cid, int targetCid, ItemType itemType) {
                this.cid = cid;
                this.targetCid = targetCid;
                this.itemType = itemType;
                return this;
            }
        }.set(cid, targetCid, itemType));
        return true;
    }

    /**
     * Heals a non-monster character, which may be the user since nothing rejects targetCid equal
     * to cid.
     */
    public static boolean receiveUseBandageRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        int targetCid = 0;
        try {
            targetCid = Integer.parseInt(packet[1]);
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.bandage)) {
            return false;
        }
        if (Monster.ownsCid(targetCid)) {
            Network.error("Invalid target ID.");
            return false;
        }
        Character target = Game.match.getRoster().findClientCharacter(targetCid);
        // Any id without a character, or a short or non-numeric packet handled above, fails before
        // the bandage is consumed.
        if (target == null) {
            Network.error("Invalid target ID.");
            return false;
        }
        // A target at full hit points is refused so the bandage is not spent for nothing.
        if (target.getHp() == target.getMaxHp()) {
            Network.error("Target already at full hit points.");
            return false;
        }
        if (AI.ownsCid(targetCid)) {
            Game.match.getAIManager().ai(targetCid).fetchRelationship(cid).addHeal();
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.bandage));
        Game.serverSendAll(createUseItem(cid, ItemType.bandage));
        Game.serverSend(cid, createUsedSelf(ItemType.bandage));
        // The value sent is the new hit point total, capped at the maximum; with 3 of 5 hit points
        // and a bandage damage of 4, min(7, 5) gives 5.
        Game.serverSendAll(ServerCharacterNetcode.createHealHp(targetCid,
                Math.min(target.getHp() + ItemType.bandage.damage, target.getMaxHp())));
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Self-heal with the same cap as the bandage, using the medicine's damage value as the amount.
     */
    public static boolean receiveUseMedicineRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.medicine)) {
            return false;
        }
        if (character.getHp() == character.getMaxHp()) {
            Network.error("Already at full hit points.");
            return false;
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.medicine));
        Game.serverSendAll(createUseItem(cid, ItemType.medicine));
        Game.serverSend(cid, createUsedSelf(ItemType.medicine));
        // With 4 of 6 hit points and a medicine damage of 5, min(9, 6) sends 6.
        Game.serverSendAll(ServerCharacterNetcode.createHealHp(cid,
                Math.min(character.getHp() + ItemType.medicine.damage, character.getMaxHp())));
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Trades hit points for a full refill of move points.
     */
    public static boolean receiveUsePotionRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.potion)) {
            return false;
        }
        // A character on 1 hit point cannot drink, and neither can one whose move points are
        // already full.
        if (character.getHp() == 1) {
            Network.error("Not enough hit points.");
            return false;
        }
        if (character.getMp() == character.getMaxMp()) {
            Network.error("Already at full move points.");
            return false;
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.potion));
        Game.serverSendAll(createUseItem(cid, ItemType.potion));
        Game.serverSend(cid, createUsedSelf(ItemType.potion));
        // Hit points drop by the potion's damage value, and the maximum move points are passed as
        // the new move point value, which refills them.
        Game.serverSendAll(ServerCharacterNetcode.createDamageHp(cid, ItemType.potion.damage));
        Game.serverSendAll(ServerCharacterNetcode.createHealMp(cid, character.getMaxMp()));
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Teleports the user to a dug cell after a delay and picks up any item there.
     */
    public static boolean receiveUseSpiritRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        int cx = 0;
        int cy = 0;
        try {
            cx = Integer.parseInt(packet[1]);
            cy = Integer.parseInt(packet[2]);
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.spirit)) {
            return false;
        }
        // The target must differ from the user's cell, lie inside the cave and be dug;
        // solveInbound is tested before getCell, so out-of-range coordinates never reach getCell.
        if (character.equals(cx, cy) || !Game.match.getCave().solveInbound(cx, cy) || !Game.match.getCave().getCell(cx, cy).isDug()) {
            Network.error("Invalid position.");
            return false;
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.spirit));
        Game.serverSendAll(createUseItem(cid, ItemType.spirit));
        Game.match.queue(new TimedFunction(60) {
            private int cid;
            private int cx;
            private int cy;
            public void call() {
                Game.serverSend(cid, createUsedSelf(ItemType.spirit));
                // The user gets the self form of the used packet, and everyone else gets the form
                // naming cid.
                Game.serverSendAllExcept(cid, createUsedOther(cid, ItemType.spirit));
                Game.serverSendAll(ServerMoveNetcode.createTeleport(cid, cx, cy));
                // The pickup runs at the destination; only when no item was there is the user sent
                // the play-menu queue packet with 60.
                if (!pickup(cid, cx, cy)) {
                    Game.serverSend(cid, ServerMatchNetcode.createQueuePlayMenu(60));
                }
                ServerMatchNetcode.checkTurn(cid);
            }
            private TimedFunction set(int cid, int cx, int cy) {
                this.cid = cid;
                this.cx = cx;
                this.cy = cy;
                return this;
            }
        }.set(cid, cx, cy));
        return true;
    }

    /**
     * Builds at the target cell at once, provided canBuild allows it from the character's current
     * cell.
     */
    public static boolean receiveUseMortarRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        int cx = 0;
        int cy = 0;
        try {
            cx = Integer.parseInt(packet[1]);
            cy = Integer.parseInt(packet[2]);
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.mortar)) {
            return false;
        }
        if (!Game.match.getCave().canBuild(character.x, character.y, cx, cy)) {
            Network.error("Invalid position.");
            return false;
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.mortar));
        // The build is broadcast before the use announcement, and the whole effect is sent
        // immediately rather than queued.
        Game.serverSendAll(ServerDigNetcode.createBuild(cid, cx, cy));
        Game.serverSendAll(createUseItem(cid, ItemType.mortar));
        Game.serverSend(cid, createUsedSelf(ItemType.mortar));
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Blows up the target cell after a delay, with a chance of spreading to neighbouring cells.
     */
    public static boolean receiveUseBombRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        int cx = 0;
        int cy = 0;
        try {
            cx = Integer.parseInt(packet[1]);
            cy = Integer.parseInt(packet[2]);
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        if (!validateInventory(character, ItemType.bomb)) {
            return false;
        }
        // The target must be diggable from the character's cell, the same test sendBlast uses for
        // each spread.
        if (!Game.match.getCave().canDig(character.x, character.y, cx, cy)) {
            Network.error("Invalid position.");
            return false;
        }
        Game.serverSendAll(createInventoryRemove(cid, ItemType.bomb));
        Game.serverSendAll(createUseItem(cid, ItemType.bomb));
        Game.match.queue(new TimedFunction(60) {
            private int cid;
            // The character reference is kept rather than its coordinates, so the blast starts
            // from wherever the character stands when call runs.
            private Character character;
            private int cx;
            private int cy;
            public void call() {
                Game.serverSend(cid, createUsedSelf(ItemType.bomb));
                Game.serverSendAllExcept(cid, createUsedOther(cid, ItemType.bomb));
                // A starting chance of 1 becomes 2 inside sendBlast before the first spread test.
                sendBlast(character.x, character.y, cx, cy, 1);
                ServerMatchNetcode.checkTurn(cid);
            }
            private TimedFunction set(int cid, Character character, int cx, int cy) {
                this.cid = cid;
                this.character = character;
                this.cx = cx;
                this.cy = cy;
                return this;
            }
        }.set(cid, character, cx, cy));
        return true;
    }

    /**
     * Toggles a held piece of equipment on or off without removing it from the inventory.
     */
    public static boolean receiveEquipRequest(int cid, String[] packet) {
        if (!validateMatch(true)) {
            return false;
        }
        if (!validateTurn(cid)) {
            return false;
        }
        // The item id comes from packet[1]; a missing or non-numeric field fails here.
        ItemType itemType = null;
        try {
            itemType = ItemType.get(Byte.parseByte(packet[1]));
        } catch (Exception ex) {
            Network.error("Invalid data.");
            return false;
        }
        Character character = Game.match.getRoster().findClientCharacter(cid);
        if (!validateAct(character)) {
            return false;
        }
        // An equip value of 0 marks non-equipment; the switch below treats 1 as weapon, 2 as
        // shield and 3 as tool.
        if (itemType.equip == 0) {
            Network.error("Item is not equipment.");
            return false;
        }
        if (!validateInventory(character, itemType)) {
            return false;
        }
        Game.serverSendAll(createUseItem(cid, itemType));
        Game.serverSend(cid, createUsedSelf(itemType));
        // If the slot already holds this type the packet removes it, otherwise it adds it, so
        // selecting the equipped item twice unequips it; any other equip value sends no equipment
        // packet but still announces use and checks the turn.
        switch (itemType.equip) {
            case 1 -> {
                if (character.getEquipment().getWeapon() != itemType) {
                    Game.serverSendAll(createEquipmentAdd(cid, itemType));
                } else {
                    Game.serverSendAll(createEquipmentRemove(cid, itemType));
                }
            }
            case 2 -> {
                if (character.getEquipment().getShield() != itemType) {
                    Game.serverSendAll(createEquipmentAdd(cid, itemType));
                } else {
                    Game.serverSendAll(createEquipmentRemove(cid, itemType));
                }
            }
            case 3 -> {
                if (character.getEquipment().getTool() != itemType) {
                    Game.serverSendAll(createEquipmentAdd(cid, itemType));
                } else {
                    Game.serverSendAll(createEquipmentRemove(cid, itemType));
                }
            }
        }
        ServerMatchNetcode.checkTurn(cid);
        return true;
    }

    /**
     * Code 300 carries the collecting client and the cell the item was taken from.
     */
    public static String[] createPickupItem(int cid, int cx, int cy) {
        return EngineNetwork.Packet.create("300", cid, cx, cy);
    }

    /**
     * Code 301 announces to all clients that cid used the item id.
     */
    public static String[] createUseItem(int cid, ItemType type) {
        return EngineNetwork.Packet.create("301", cid, type.id);
    }

    /**
     * Code 310 places an item id at a cell.
     */
    public static String[] createAddItem(ItemType type, int cx, int cy) {
        return EngineNetwork.Packet.create("310", type.id, cx, cy);
    }

    /**
     * Code 320 adds an item id to cid's inventory, and 321 below removes one.
     */
    public static String[] createInventoryAdd(int cid, ItemType type) {
        return EngineNetwork.Packet.create("320", cid, type.id);
    }

    public static String[] createInventoryRemove(int cid, ItemType type) {
        return EngineNetwork.Packet.create("321", cid, type.id);
    }

    /**
     * Code 330 equips an item id for cid, and 331 below unequips it.
     */
    public static String[] createEquipmentAdd(int cid, ItemType type) {
        return EngineNetwork.Packet.create("330", cid, type.id);
    }

    public static String[] createEquipmentRemove(int cid, ItemType type) {
        return EngineNetwork.Packet.create("331", cid, type.id);
    }

    /**
     * Both overloads use code 3U0; the coordinate form is the one compass and map send when they
     * find a spawner.
     */
    public static String[] createUsedSelf(ItemType type) {
        return EngineNetwork.Packet.create("3U0", type.id);
    }

    public static String[] createUsedSelf(ItemType type, int cx, int cy) {
        return EngineNetwork.Packet.create("3U0", type.id, cx, cy);
    }

    /**
     * Code 3U1 tells other clients that cid used the item.
     */
    public static String[] createUsedOther(int cid, ItemType type) {
        return EngineNetwork.Packet.create("3U1", cid, type.id);
    }

    /**
     * Returns true when an item lay at the cell and was collected by cid, and false with nothing
     * sent otherwise.
     */
    public static boolean pickup(int cid, int cx, int cy) {
        Item item = Game.match.getCave().findItem(cx, cy);
        if (item != null) {
            Game.serverSendAll(createPickupItem(cid, cx, cy));
            // The server clears its signals for the cell as soon as the item there is picked up.
            Game.match.getServerData().unsetSignals(cx, cy);
            switch (item.getType()) {
                // A gemstone is assigned to the team of the player who picked it up.
                case diamond, emerald, ruby, sapphire -> {
                    Game.match.setGemstoneTeam(item.getType(), Game.match.getRoster().findPlayerByCid(cid).getTeam());
                    // When countGemstonesLeft returns 1 after this pickup, the match end is
                    // broadcast naming cid.
                    if (Game.match.getCave().countGemstonesLeft() == 1) {
                        Game.serverSendAll(ServerMatchNetcode.createMatchEnd(cid));
                        // After offline players are cleared, each remaining ready human player is
                        // set to not ready and not spectating, with the self packet to that player
                        // and the other packet to everyone else.
                        ServerRosterNetcode.clearOfflinePlayers();
                        for (Player player : Game.match.getRoster().findReadyPlayers()) {
                            // Computer players and cids at or above the host id are left
                            // unchanged.
                            if (player.getType() == PlayerType.computer || player.getCid() >= EngineNetwork.hostId) continue;
                            Game.serverSendAllExcept(player.getCid(), ServerRosterNetcode.createReadyOther(player.getCid(), false));
                            Game.serverSend(player.getCid(), ServerRosterNetcode.createReadySelf(false));
                            Game.serverSendAllExcept(player.getCid(), ServerRosterNetcode.createSpectateOther(player.getCid(), false));
                            Game.serverSend(player.getCid(), ServerRosterNetcode.createSpectateSelf(false));
                        }
                    }
                }
            }
            return true;
        }
        return false;
    }

    // Spreads the blast to neighbouring cells, halving the odds with each step.
    private static void sendBlast(int fromX, int fromY, int toX, int toY, int chance) {
        // The blast is broadcast and the spawner at the hit cell triggered before any spread is
        // tried.
        Game.serverSendAll(ServerDigNetcode.createBlast(fromX, fromY, toX, toY));
        ServerDigNetcode.triggerSpawner(toX, toY);
        // Doubling happens before the tests, so the first spread is tested against 2, the next
        // level against 4, then 8, and each step down gets less likely.
        chance *= 2;
        // Each branch below is skipped when cellsAreAdjacent returns its code: 1 for +x, 2 for -x,
        // 4 for +y and 8 for -y.
        byte direction = Game.match.getCave().cellsAreAdjacent(fromX, fromY, toX, toY);
        // A spread needs both the random test passing and canDig allowing the step from the
        // current cell; the recursion stops where neither branch passes.
        if (direction != 1 && Game.getRandomInt(chance) == 0 && Game.match.getCave().canDig(toX, toY, toX + 1, toY)) {
            sendBlast(toX, toY, toX + 1, toY, chance);
        }
        if (direction != 2 && Game.getRandomInt(chance) == 0 && Game.match.getCave().canDig(toX, toY, toX - 1, toY)) {
            sendBlast(toX, toY, toX - 1, toY, chance);
        }
        if (direction != 4 && Game.getRandomInt(chance) == 0 && Game.match.getCave().canDig(toX, toY, toX, toY + 1)) {
            sendBlast(toX, toY, toX, toY + 1, chance);
        }
        if (direction != 8 && Game.getRandomInt(chance) == 0 && Game.match.getCave().canDig(toX, toY, toX, toY - 1)) {
            sendBlast(toX, toY, toX, toY - 1, chance);
        }
    }

}
