/*
 * Runs the server side of a match: it reacts to client notices, builds the match packets, lays out
 * and opens a new cave, starts or cancels the match, hands turns from one character to the next,
 * and rebuilds the full match state for a client that reconnects. openMatch picks the layout and
 * sends it. Each receiveLoaded call marks one client, and startMatch runs once solveAllLoaded
 * reports every client ready. After that, nextTurn and nextTurnProceed pass the turn along, while
 * checkTurn sets timers that skip a turn the character cannot use. The static islandData holds the
 * layout between openMatch and startMatch or cancelMatch, so that synchronize can resend it before
 * the match is opened.
 */
package game.netcode;

import engine.EngineNetwork;
import engine.kernel.function.Function;
import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.type.list.IntList;
import engine.kernel.utility.Binary;

import game.Game;
import game.Network;
import game.ai.AI;
import game.constant.CaveType;
import game.constant.IslandTheme;
import game.constant.ItemType;
import game.constant.Team;
import game.constant.ZoneType;
import game.function.TimedFunction;
import game.map.character.Character;
import game.map.character.Inventory;
import game.map.item.Item;
import game.match.Monster;
import game.match.Player;
import game.match.ServerData;
import game.match.Session;

/**
 * Every member is static, so all calls share one match, reached through Game.match, plus the
 * islandData snapshot.
 */
public class ServerMatchNetcode extends ServerNetcode {

    /**
     * Copy of the layout chosen in openMatch, with the theme, the cave size, the four zone types
     * and the entrance cell after its coordinates are flipped.
     */
    private static class IslandData {
        public IslandTheme theme;
        public int size;
        public ZoneType zoneTypeD;
        public ZoneType zoneTypeE;
        public ZoneType zoneTypeR;
        public ZoneType zoneTypeS;
        public int entranceX;
        public int entranceY;

        public IslandData(IslandTheme theme, int size, ZoneType zoneTypeD, ZoneType zoneTypeE, ZoneType zoneTypeR, ZoneType zoneTypeS, int entranceX, int entranceY) {
            this.theme = theme;
            this.size = size;
            this.zoneTypeD = zoneTypeD;
            this.zoneTypeE = zoneTypeE;
            this.zoneTypeR = zoneTypeR;
            this.zoneTypeS = zoneTypeS;
            this.entranceX = entranceX;
            this.entranceY = entranceY;
        }
    }

    /**
     * Set by openMatch and set back to null by startMatch and cancelMatch. While it is null, the
     * not-opened branch of synchronize sends nothing.
     */
    private static IslandData islandData;

    // C
    public static boolean receiveLoaded(int cid, String[] packet) {
        if(!Game.match.isOpened()) {
            Network.error("No match opened.");
            return false;
        }

        Game.match.getServerData().fetchStorage(cid).setLoaded(true);

        if(!Game.match.isStarted() && Game.match.getServerData().solveAllLoaded()) {
            startMatch();
        }

        return true;
    }

    /**
     * Both checks must pass before the turn moves on. nextTurn() passes a delay of zero, so unless
     * a battle is set, the next turn begins at once.
     */
    public static boolean receiveTurnEndRequest(int cid, String[] packet) {
        if(!validateMatch(true)) return false;

        if(!validateTurn(cid)) return false;

        nextTurn();

        return true;
    }

    /**
     * packet[1] is read as a byte and turned into a boolean. Any exception, such as a missing
     * element or a non-numeric value, is reported and makes the method return false. A valid flag
     * goes to every client except the sender, tagged with the sender's cid so the others know who
     * is talking.
     */
    public static boolean receiveTalking(int cid, String[] packet) {
        boolean talking;

        try {
            talking = Binary.toBoolean(Byte.parseByte(packet[1]));
        } catch(Exception ex) {
            Network.error("Invalid data.");

            return false;
        }

        Game.serverSendAllExcept(cid, createTalking(cid, talking));

        return true;
    }

    /**
     * Handled the same way as the talking flag: the byte in packet[1] is parsed, then relayed to
     * everyone but the sender under code GB1.
     */
    public static boolean receiveLooking(int cid, String[] packet) {
        boolean looking;

        try {
            looking = Binary.toBoolean(Byte.parseByte(packet[1]));
        } catch(Exception ex) {
            Network.error("Invalid data.");

            return false;
        }

        Game.serverSendAllExcept(cid, createLooking(cid, looking));

        return true;
    }

    /**
     * The same parse-and-relay steps as the other two flags, under code GB2.
     */
    public static boolean receiveRummaging(int cid, String[] packet) {
        boolean rummaging;

        try {
            rummaging = Binary.toBoolean(Byte.parseByte(packet[1]));
        } catch(Exception ex) {
            Network.error("Invalid data.");

            return false;
        }

        Game.serverSendAllExcept(cid, createRummaging(cid, rummaging));

        return true;
    }

    // C-S
    public static String[] createMatchOpen(IslandTheme mapTheme, int mapSize, ZoneType zoneTypeD, ZoneType zoneTypeE, ZoneType zoneTypeR, ZoneType zoneTypeS, int entranceX, int entranceY) { return EngineNetwork.Packet.create("G00", mapTheme.id, mapSize, zoneTypeD.id, zoneTypeE.id, zoneTypeR.id, zoneTypeS.id, entranceX, entranceY); }
    public static String[] createMatchStart() { return EngineNetwork.Packet.create("G01"); }
    /**
     * Same fields in the same order as the open packet, but under G02. synchronize uses it to give
     * a rejoining client the layout in one message.
     */
    public static String[] createMatchQuickstart(IslandTheme mapTheme, int mapSize, ZoneType zoneTypeD, ZoneType zoneTypeE, ZoneType zoneTypeR, ZoneType zoneTypeS, int entranceX, int entranceY) { return EngineNetwork.Packet.create("G02", mapTheme.id, mapSize, zoneTypeD.id, zoneTypeE.id, zoneTypeR.id, zoneTypeS.id, entranceX, entranceY); }
    /**
     * After the client id come the owning team ids for diamond, emerald, ruby and sapphire, in
     * that order. Then each online, ready player appends a cid and team id pair, so two such
     * players add four values at the end.
     */
    public static String[] createMatchEnd(int clientId) {
        String[] packet = EngineNetwork.Packet.create("G03", clientId, Game.match.getGemstoneTeam(ItemType.diamond).id, Game.match.getGemstoneTeam(ItemType.emerald).id, Game.match.getGemstoneTeam(ItemType.ruby).id, Game.match.getGemstoneTeam(ItemType.sapphire).id);

        for(Player player : Game.match.getRoster().findOnlineReadyPlayers()) {
            packet = EngineNetwork.Packet.add(packet, player.getCid(), player.getTeam().id);
        }

        return packet;
    }
    public static String[] createMatchCancel() { return EngineNetwork.Packet.create("G09"); }
    public static String[] createSessionStart(String matchKey, String playerKey) { return EngineNetwork.Packet.create("G10", matchKey, playerKey); }
    public static String[] createMoveCamera(int cx, int cy) { return EngineNetwork.Packet.create("G20", cx, cy); }
    public static String[] createSnapCamera(int cx, int cy) { return EngineNetwork.Packet.create("G21", cx, cy); }
    public static String[] createTeamSelf(Team team) { return EngineNetwork.Packet.create("G50", team.id); }
    public static String[] createTeamOther(int cid, Team team) { return EngineNetwork.Packet.create("G51", cid, team.id); }
    public static String[] createRevealed(int cid) { return EngineNetwork.Packet.create("G60", cid); }
    /**
     * The self packet carries FP as well as MP. The packet for other clients in createTurnOther
     * leaves FP out. isIntroduction travels as a byte.
     */
    public static String[] createTurnSelf(Character character, boolean isIntroduction) { return EngineNetwork.Packet.create("G70", character.getCid(), character.getMp(), character.getFp(), Binary.toByte(isIntroduction)); }
    public static String[] createQueuePlayMenu(int delay) { return EngineNetwork.Packet.create("G71", delay); }
    public static String[] createTurnOther(Character character, boolean isIntroduction) { return EngineNetwork.Packet.create("G79", character.getCid(), character.getMp(), Binary.toByte(isIntroduction)); }
    public static String[] createTalking(int cid, boolean talking) { return EngineNetwork.Packet.create("GB0", cid, Binary.toByte(talking)); }
    public static String[] createLooking(int cid, boolean looking) { return EngineNetwork.Packet.create("GB1", cid, Binary.toByte(looking)); }
    public static String[] createRummaging(int cid, boolean rummaging) { return EngineNetwork.Packet.create("GB2", cid, Binary.toByte(rummaging)); }

    // S
    public static void openMatch(CaveType caveType) {
        // Cids owned by the AI start out as loaded. Every other cid is reset to not loaded, so
        // solveAllLoaded then depends on the human clients' receiveLoaded calls.
        for(Player player : Game.match.getRoster().getPlayers()) {
            Game.match.getServerData().fetchStorage(player.getCid()).setLoaded(AI.ownsCid(player.getCid()));
        }

        String matchKey = Session.generateKey(32);

        Game.match.setKey(matchKey);

        // If the random theme equals last match's theme, the next id is used, wrapping with
        // modulo. Example: with a count of 4, a last id of 3 and a draw of 3, the theme becomes
        // (3+1)%4 = 0.
        byte themeId = (byte)Game.getRandomInt(IslandTheme.count);

        if(themeId == Game.match.getServerData().lastThemeId) {
            themeId = (byte)((themeId + 1) % IslandTheme.count);
        }

        Game.match.getServerData().lastThemeId = themeId;

        ZoneType zoneD = caveType.randomizeZoneType();
        ZoneType zoneE = caveType.randomizeZoneType();
        ZoneType zoneR = caveType.randomizeZoneType();
        ZoneType zoneS = caveType.randomizeZoneType();

        int entranceX = 0;
        int entranceY = 0;

        int bottomR = 0;
        int bottomS = 0;

        // Finds the first row, from the top, that holds a cell equal to 1 in zone R. If no cell
        // does, bottomR stays 0. The zone S scan below works the same way.
        zr: for(int y = 0; y < zoneR.cells.length; y++) {
            for(int x = 0; x < zoneR.cells[y].length; x++) {
                if(zoneR.cells[y][x] == 1) {
                    bottomR = y;

                    break zr;
                }
            }
        }

        zs: for(int y = 0; y < zoneS.cells.length; y++) {
            for(int x = 0; x < zoneS.cells[y].length; x++) {
                if(zoneS.cells[y][x] == 1) {
                    bottomS = y;

                    break zs;
                }
            }
        }

        ZoneType entranceZone;

        // The entrance goes in whichever zone has its first occupied row nearer the top. Example:
        // bottomR 2 and bottomS 4 pick zone R at row 2. Equal rows are settled by a coin flip.
        if(bottomR < bottomS) {
            entranceY = bottomR;
            entranceZone = zoneR;

        } else if(bottomR > bottomS) {
            entranceY = bottomS;
            entranceZone = zoneS;

        } else {
            if(Game.flipCoin()) {
                entranceY = bottomR;
                entranceZone = zoneR;

            } else {
                entranceY = bottomS;
                entranceZone = zoneS;

            }
        }

        // Collects every x in the chosen row whose cell is 1, then picks one of them at random as
        // the entrance column.
        IntList xs =  new IntList();

        for(int x = 0; x < entranceZone.cells[entranceY].length; x++) {
            if(entranceZone.cells[entranceY][x] == 1) xs.add(x);
        }

        entranceX = xs.get(Game.getRandomInt(xs.size()));

        // Column and row are flipped into cave coordinates. The column flips only for zone S,
        // while the row always flips. Example: with size 10, x 2 and y 1, zone S gives (7, 8) and
        // zone R gives (2, 8).
        if(entranceZone == zoneS) entranceX = caveType.size - 1 - entranceX;
        entranceY = caveType.size - 1 - entranceY;

        // Stored before the broadcast so that a client calling synchronize before the match is
        // opened can get the same layout.
        islandData = new IslandData(IslandTheme.get(themeId), caveType.size, zoneD, zoneE, zoneR, zoneS, entranceX, entranceY);

        Game.serverSendAll(createMatchOpen(IslandTheme.get(themeId), caveType.size, zoneD, zoneE, zoneR, zoneS, entranceX, entranceY));

        // Teams are assigned and the roster is shuffled only after the layout packet has gone out.
        // The shuffled order is then broadcast, and sendMatchStartTo later uses it to choose who
        // takes the first turn.
        Game.match.getRoster().assignTeams();

        Game.match.getRoster().shufflePlayers();

        Game.serverSendAll(ServerRosterNetcode.createRosterShuffle());

        // The host's player is handled first, but sendMatchOpenTo returns early for the host cid.
        // So only non-host players get a session key.
        sendMatchOpenTo(Game.match.getRoster().findPlayerByCid(EngineNetwork.hostId));

        for(Player player : Game.match.getRoster().getPlayers()) {
            if(player.getCid() == EngineNetwork.hostId) continue;

            sendMatchOpenTo(player);
        }
    }

    /**
     * Broadcasts the start, drops the pre-open layout, tells all clients the starting bundle items
     * of every player who has a character, and then sends each player the team and first-turn
     * packets. The host goes first.
     */
    public static void startMatch() {
        Game.serverSendAll(createMatchStart());

        islandData = null;

        // send each player's starting items to their client and everyone else
        for(Player player : Game.match.getRoster().getPlayers()) {
            if(player.getCharacter() == null) continue;

            ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(player.getCid());

            for(ItemType type : storage.getBundle()) {
                Game.serverSendAll(ServerItemNetcode.createInventoryAdd(player.getCid(), type));
            }
        }

        sendMatchStartTo(Game.match.getRoster().findPlayerByCid(EngineNetwork.hostId));

        for(Player player : Game.match.getRoster().getPlayers()) {
            if(player.getCid() == EngineNetwork.hostId) continue;

            sendMatchStartTo(player);
        }
    }

    /**
     * Clears islandData so that a later synchronize call no longer resends the layout of the
     * cancelled match.
     */
    public static void cancelMatch() {
        Game.serverSendAll(createMatchCancel());

        islandData = null;
    }

    /**
     * Sets up an automatic skip for a turn holder who cannot act. A cid of -1, or a cid with no
     * character, is ignored. The wait is 120 while HP is above 0, and 180 otherwise.
     */
    public static void checkTurn(int cid) {
        if(cid == -1) return;

        Character character = Game.match.getRoster().findClientCharacter(cid);

        if(character == null) return;

        if(character.canAct()) return;

        int delay = character.getHp() > 0 ? 120 : 180;

        // Anonymous classes take no constructor arguments here, so set() copies the turn counter
        // and cid into fields and returns the timer for queueing.
        Game.match.queue(new TimedFunction(delay) {
            private int turn;
            private int clientId;

            public void call() {
                // The timer is stale if the turn counter has moved on or another cid now holds the
                // turn, and it then does nothing. The same applies if the character can act again
                // by the time it fires.
                if(Game.match.getServerData().turn != turn) return;
                if(Game.match.getRoster().getTurnCid() != clientId) return;

                Character character = Game.match.getRoster().findClientCharacter(clientId);

                if(character == null) return;

                if(character.canAct()) return;

                ServerMatchNetcode.nextTurn();
            }

            private TimedFunction set(int turn, int clientId) {
                this.turn = turn;
                this.clientId = clientId;

                return this;
            }
        }.set(Game.match.getServerData().turn, cid));
    }

    /**
     * Bumping the turn counter first makes every checkTurn timer still pending return without
     * acting. The character's MP and FP are then refilled to their maximums.
     */
    private static void nextTurnProceed(int cid) {
        Game.match.getServerData().turn++;

        Character character = Game.match.getRoster().findClientCharacter(cid);

        character.setMp(character.getMaxMp());
        character.setFp(character.getMaxFp());

        // A turn is an introduction when the character stands exactly one row below the cave
        // entrance, at (entrance.x, entrance.y + 1).
        boolean isIntroduction = character.equals(Game.match.getCave().getEntrance().x, Game.match.getCave().getEntrance().y + 1);

        // On a normal turn, every client except the turn holder's has its camera moved to the
        // character. On an introduction, every client, the holder included, looks at the entrance.
        if(!isIntroduction) {
            Game.serverSendAllExcept(cid, createMoveCamera(character.x, character.y));

        } else {
            Game.serverSendAll(createMoveCamera(Game.match.getCave().getEntrance().x, Game.match.getCave().getEntrance().y));
        }

        // Players go through sendPlayTo, which handles alive, rested and downed characters. For a
        // monster, the other clients get the turn notice and then its AI plays. If no monster
        // matches the cid, the method returns after the counter and refill steps.
        if(!Monster.ownsCid(cid)) {
            sendPlayTo(character.getPlayer(), createTurnSelf(character, isIntroduction), createTurnOther(character, isIntroduction), isIntroduction);

        } else {
            Monster monster = Game.match.getRoster().findMonsterByCid(cid);

            if(monster == null) return;

            Game.serverSendAllExcept(cid, createTurnOther(character, isIntroduction));

            monster.getAI().play();
        }
    }

    /**
     * The next cid is worked out now and stored in the callback by set(). While a battle is set,
     * the turn waits in battleCallbacks. A nonzero delay queues it as a timer, and a delay of zero
     * starts it at once.
     */
    public static void nextTurn(int delay) {
        int cid = Game.match.getRoster().solveNextTurnCid();

        if(Game.match.getServerData().solveBattleSet()) {
            Game.match.getServerData().battleCallbacks.add(new Function() {
                private int cid;

                public void call() {
                    nextTurnProceed(cid);
                }

                private Function set(int cid) {
                    this.cid = cid;

                    return this;
                }

            }.set(cid));

        } else if(delay != 0) {
            Game.match.queue(new TimedFunction(delay) {
                int cid;

                public void call() {
                    nextTurnProceed(cid);
                }

                private TimedFunction set(int cid) {
                    this.cid = cid;

                    return this;
                }

            }.set(cid));

        } else {
            nextTurnProceed(cid);
        }
    }

    /**
     * The zero delay makes the next turn start at once unless a battle is set.
     */
    public static void nextTurn() {
        nextTurn(0);
    }

    /**
     * Rebuilds the full match view for one client. Negative cids, and any cid at or above hostId,
     * are skipped. While the match is not opened, only the stored layout is sent.
     */
    public static void synchronize(int cid) {
        if(cid < 0 || cid >= EngineNetwork.hostId) return;

        if(Game.match.isOpened()) {
            // The layout is sent first, because the cave values, zones, items and marks that
            // follow all refer to it.
            Game.serverSend(cid, ServerMatchNetcode.createMatchQuickstart(Game.match.getCave().getTheme(), Game.match.getCave().getSize(), Game.match.getCave().getZoneType((byte)0), Game.match.getCave().getZoneType((byte)1), Game.match.getCave().getZoneType((byte)2), Game.match.getCave().getZoneType((byte)3), Game.match.getCave().getEntrance().x, Game.match.getCave().getEntrance().y));

            Game.serverSend(cid, ServerMapNetcode.createCaveValues());

            Game.serverSend(cid, ServerMapNetcode.createZonesActive());

            for(Item item : Game.match.getCave().getItems()) {
                Game.serverSend(cid, ServerItemNetcode.createAddItem(item.getType(), item.getCell().x, item.getCell().y));
            }

            // These values come from the client's own server-side storage: its coin, the number of
            // items in its bundle, and its shine and cross marks.
            ServerData.ClientStorage storage = Game.match.getServerData().fetchStorage(cid);

            Game.serverSend(cid, ServerRosterNetcode.createCoin(storage.getCoin()));

            Game.serverSend(cid, ServerRosterNetcode.createBundle(cid, storage.getBundle().size()));

            for(IntPoint2d shine : storage.getShines()) {
                Game.serverSend(cid, ServerMapNetcode.createSetShine(shine.x, shine.y));
            }

            for(IntPoint2d cross : storage.getCrosses()) {
                Game.serverSend(cid, ServerMapNetcode.createSetCross(cross.x, cross.y));
            }

            // A cid with no player entry has Team.none as its own team.
            Player self = Game.match.getRoster().findPlayerByCid(cid);

            Team team;

            if(self != null) {
                team = self.getTeam();

            } else {
                team = Team.none;
            }

            Game.serverSend(cid, createTeamSelf(team));

            // Every player except the client itself gets a talking flag sent. Players without a
            // character stop at that point. Players with one also get their position, direction,
            // HP, MP, FP, gemstones and supplies.
            for(Player player : Game.match.getRoster().getPlayers()) {
                if(player.getCid() != cid) {
                    Game.serverSend(cid, createTalking(player.getCid(), player.isTalking()));
                }

                Character character = player.getCharacter();

                if(character == null) continue;

                Game.serverSend(cid, ServerMoveNetcode.createSetPosition(player.getCid(), character.x, character.y));
                Game.serverSend(cid, ServerMoveNetcode.createSetDirection(player.getCid(), character.getDirection()));

                Game.serverSend(cid, ServerCharacterNetcode.createSetHp(player.getCid(), character.getHp()));
                Game.serverSend(cid, ServerCharacterNetcode.createSetMp(player.getCid(), character.getMp()));
                Game.serverSend(cid, ServerCharacterNetcode.createSetFp(player.getCid(), character.getFp()));

                for(Inventory.Supply gemstone : character.getInventory().getGemstones()) {
                    Game.serverSend(cid, ServerItemNetcode.createInventoryAdd(player.getCid(), gemstone.type));
                }

                for(Inventory.Supply supply : character.getInventory().getSupplies()) {
                    Game.serverSend(cid, ServerItemNetcode.createInventoryAdd(player.getCid(), supply.type));
                }
            }

            // Only the teams this client has already had revealed are sent. A revealed cid with no
            // player entry is skipped.
            for(int revealId : storage.getRevealedCids()) {
                Player target = Game.match.getRoster().findPlayerByCid(revealId);

                if(target == null) continue;

                Game.serverSend(cid, ServerMatchNetcode.createTeamOther(revealId, target.getTeam()));
            }

            for(Monster monster : Game.match.getRoster().getMonsters()) {
                Character character = monster.getCharacter();

                // Only the first value from solveMonsterIndex goes into the add-monster packet.
                // The last field is whether the monster's inventory still holds its loot type.
                int[] monsterIndexes = Game.match.getRoster().solveMonsterIndex(monster.getCid());

                Game.serverSend(cid, ServerCharacterNetcode.createAddMonster(monster.getCid(), monster.getType(), monsterIndexes[0], character.getName(), character.x, character.y, character.getInventory().contains(monster.getType().lootType)));
                Game.serverSend(cid, EngineNetwork.Packet.create("102", monster.getCid(), character.getDirection()));

                Game.serverSend(cid, ServerCharacterNetcode.createSetHp(monster.getCid(), character.getHp()));
                Game.serverSend(cid, ServerCharacterNetcode.createSetMp(monster.getCid(), character.getMp()));
                Game.serverSend(cid, ServerCharacterNetcode.createSetFp(monster.getCid(), character.getFp()));
            }

            // Uses the same entrance test as nextTurnProceed to decide the introduction flag. The
            // client gets the self packet only when it holds the turn itself.
            int turnCid = Game.match.getRoster().getTurnCid();

            if(turnCid == cid) {
                Character character = Game.match.getRoster().findClientCharacter(cid);

                Game.serverSend(cid, createTurnSelf(character, character.equals(Game.match.getCave().getEntrance().x, Game.match.getCave().getEntrance().y + 1)));

            } else {
                Character character = Game.match.getRoster().findClientCharacter(turnCid);

                Game.serverSend(cid, createTurnOther(character, character.equals(Game.match.getCave().getEntrance().x, Game.match.getCave().getEntrance().y + 1)));

                // Either cid or turnCid may have no player entry. A votekick is shown only to a
                // ready client while the turn holder is an offline player.
                if(self != null && self.isReady()) {
                    Player turnPlayer = Game.match.getRoster().findPlayerByCid(turnCid);

                    if(turnPlayer != null && !turnPlayer.isOnline()) {
                        Game.serverSend(cid, ServerRosterNetcode.createVotekickStart(turnCid));
                        Game.serverSend(cid, ServerRosterNetcode.createVotekickCount());
                    }
                }
            }

            // A battle that is set but not yet ready is announced again. This packet goes to every
            // client, not only cid.
            if(Game.match.getServerData().solveBattleSet() && !Game.match.getServerData().solveBattleReady()) {
                Game.serverSendAll(ServerFightNetcode.createBattleStart(Game.match.getServerData().battleAttackerCid, Game.match.getServerData().battleDefenderCid));
            }

            // The camera snaps to the last target, without easing, so the rejoining view matches
            // the other clients'.
            Game.serverSend(cid, ServerMatchNetcode.createSnapCamera(Game.match.getCamera().getLastTargetCX(), Game.match.getCamera().getLastTargetCY()));

        } else {
            // Before the match is opened, the only state sent is the layout stored by openMatch.
            // If there is none, nothing is sent.
            if(islandData == null) return;

            Game.serverSend(cid, ServerMatchNetcode.createMatchQuickstart(islandData.theme, islandData.size, islandData.zoneTypeD, islandData.zoneTypeE, islandData.zoneTypeR, islandData.zoneTypeS, islandData.entranceX, islandData.entranceY));
        }
    }

    /**
     * Only an online, ready, non-host player gets a fresh player key. The key is stored on the
     * player and sent together with the match key.
     */
    private static void sendMatchOpenTo(Player player) {
        int cid = player.getCid();

        if(!player.isOnline()) return;

        if(!player.isReady()) return;

        if(cid == EngineNetwork.hostId) return;

        String playerKey = Session.generateKey(16);

        player.setKey(playerKey);

        Game.serverSend(cid, ServerMatchNetcode.createSessionStart(Game.match.getKey(), playerKey));
    }

    /**
     * The player at roster index 0 after the shuffle takes the first turn. Only online, ready
     * players are sent their own team.
     */
    private static void sendMatchStartTo(Player player) {
        int firstCid = Game.match.getRoster().getPlayer(0).getCid();

        if(player.isOnline() && player.isReady()) Game.serverSend(player.getCid(), ServerMatchNetcode.createTeamSelf(player.getTeam()));

        // For the first player, MP and FP are refilled to their maximums before the turn begins. A
        // user gets the self packet as an introduction. A computer starts its AI with play(60).
        if(player.getCid() == firstCid) {
            Character character = player.getCharacter();

            character.setMp(character.getMaxMp());
            character.setFp(character.getMaxFp());

            switch(player.getType()) {
                case user: Game.serverSend(player.getCid(), ServerMatchNetcode.createTurnSelf(character, true)); break;
                case computer: Game.match.getAIManager().ai(player.getCid()).play(60);
            }
        } else {
            // Every other player is sent the first player's character as the turn holder, with the
            // introduction flag set.
            Game.serverSend(player.getCid(), ServerMatchNetcode.createTurnOther(Game.match.getRoster().findClientCharacter(firstCid), true));
        }
    }

    /**
     * Hands the turn to a player's character in one of three ways: alive with HP above 0, rested
     * while downed, or downed and not rested.
     */
    private static void sendPlayTo(Player player, String[] turnSelfPacket, String[] turnOtherPacket, boolean isIntroduction) {
        if(player.getCharacter().getHp() > 0) {
            switch(player.getType()) {
                case user:
                    // The host's own packet goes out before the broadcast. For any other user, the
                    // broadcast to others goes first and the self packet comes after it.
                    if(player.getCid() == EngineNetwork.hostId) {
                        Game.serverSend(player.getCid(), turnSelfPacket);
                        Game.serverSendAllExcept(player.getCid(), turnOtherPacket);

                    } else {
                        Game.serverSendAllExcept(player.getCid(), turnOtherPacket);
                        Game.serverSend(player.getCid(), turnSelfPacket);

                    }

                    // A user who holds the turn while offline starts a votekick.
                    if(!player.isOnline()) ServerRosterNetcode.initiateVotekick(player.getCid());

                    break;

                case computer:
                    Game.serverSendAllExcept(player.getCid(), turnOtherPacket);
                    // For a computer, the AI runs from a queued timer. It is passed 60 on an
                    // introduction and 0 otherwise.
                    Game.match.getAIManager().queue(new TimedFunction() {

                        private int clientId;

                        public void call() {
                            Game.match.getAIManager().ai(clientId).play(isIntroduction ? 60 : 0);
                        }

                        private TimedFunction set(int clientId) {
                            this.clientId = clientId;

                            return this;
                        }
                    }.set(player.getCid()));

                    break;
            }
        } else if(player.getCharacter().isRested()) {
            Game.serverSendAll(ServerCharacterNetcode.createSetHp(player.getCid(), player.getCharacter().getMaxHp()));

            switch(player.getType()) {
                case user:
                    if(player.getCid() == EngineNetwork.hostId) {
                        Game.serverSend(player.getCid(), turnSelfPacket);
                        Game.serverSendAllExcept(player.getCid(), turnOtherPacket);

                    } else {
                        Game.serverSendAllExcept(player.getCid(), turnOtherPacket);
                        Game.serverSend(player.getCid(), turnSelfPacket);

                    }

                    if(!player.isOnline()) ServerRosterNetcode.initiateVotekick(player.getCid());

                    break;

                case computer:
                    Game.serverSendAllExcept(player.getCid(), turnOtherPacket);
                    Game.match.getAIManager().queue(new TimedFunction() {

                        private int clientId;

                        public void call() {
                            Game.match.getAIManager().ai(clientId).play();
                        }

                        private TimedFunction set(int clientId) {
                            this.clientId = clientId;

                            return this;
                        }
                    }.set(player.getCid()));

                    break;
            }
        } else {
            Game.serverSendAll(turnOtherPacket);

            ServerMatchNetcode.checkTurn(player.getCid());

            Game.serverSend(player.getCid(), ServerMatchNetcode.createMoveCamera(player.getCharacter().x, player.getCharacter().y));
        }
    }

}
