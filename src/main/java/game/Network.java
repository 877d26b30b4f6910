/*
 * Routes the game's network traffic on both ends of a connection. It defines three-character
 * packet identifiers, dispatches each incoming packet by its first element to the netcode class
 * for its category, and reacts to connection events through static callback objects that drive the
 * title and play screens. On the client, clientPacket accepts only the initialization and roster
 * packets until Game.initialized is set, and clientAuthenticate and clientProbe build the join
 * request and read server-browser replies. On the server, serverAuthenticate checks structure,
 * title, version, password, reconnect keys and capacity in that order, serverPacket routes
 * requests with the sender's id, and serverDrop resynchronizes a client or advances the turn. Most
 * state is read from the static Game class: the match, its roster, the session keys and the
 * screens.
 */
package game;

import engine.EngineNetwork;
import engine.kernel.function.BooleanFunction;
import engine.kernel.function.Function;
import engine.kernel.function.ObjectFunction;
import engine.kernel.utility.StringUtils;

import game.netcode.ClientCharacterNetcode;
import game.netcode.ClientDigNetcode;
import game.netcode.ClientFightNetcode;
import game.netcode.ClientItemNetcode;
import game.netcode.ClientMapNetcode;
import game.netcode.ClientMatchNetcode;
import game.netcode.ClientMoveNetcode;
import game.netcode.ClientRosterNetcode;
import game.netcode.ServerCharacterNetcode;
import game.netcode.ServerDigNetcode;
import game.netcode.ServerFightNetcode;
import game.netcode.ServerItemNetcode;
import game.netcode.ServerMatchNetcode;
import game.netcode.ServerMoveNetcode;
import game.netcode.ServerRosterNetcode;
import game.ui.Browser;

/**
 * Extends EngineNetwork and overrides its packet, authentication, probe, capacity and drop
 * methods, calling super where the engine's own behaviour is kept: clientAuthenticate starts from
 * it, serverDrop runs it first, and isServerFull falls back to it when there is no match.
 */
public class Network extends EngineNetwork {
    
    // connection to server is established
    public static final Function connectedCallback = new Function() {
        
        public void call() {
            Game.fadeOut((byte)(-1), 2, new Function() {
                
                public void call() {
                    Game.loadPlay();
                }
            });
        }
    };
    
    // address not found
    public static final Function hostNotFoundCallback = new Function() {
        
        public void call() {
            // Like the other failure callbacks below, it clears the title screen's pending state
            // before showing text, so the pending state does not stay up alongside the error.
            Game.titleScreen.hidePending();
            Game.titleScreen.showMessage("Host not found.");
        }
    };
    
    // server not reachable
    public static final Function connectionRefusedCallback = new Function() {
        
        public void call() {
            Game.titleScreen.hidePending();
            Game.titleScreen.showMessage("Server appears offline.");
        }
    };
    
    // server responds but version is different
    public static final ObjectFunction<String> versionMismatchCallback = new ObjectFunction<String>() {
        
        public void call(String version) {
            Game.titleScreen.hidePending();
            // The server's version string replaces the %0 placeholder. Before that, it is put
            // between two fixed characters with a StringBuilder, so the message shows the version
            // the server reported, not the local one.
            Game.titleScreen.showMessage(StringUtils.replace("Game version does not match. Server uses version %0.", new String[]{new StringBuilder(String.valueOf('\u0131')).append(version).append('\u012e').toString()}));
        }
    };
    
    // server is password-protected
    public static final Function passwordRequiredCallback = new Function() {
        
        public void call() {
            Game.titleScreen.hidePending();
            // Unlike the other failures, this shows no message. It walks the menu chain down to
            // the join menu and opens its password prompt, so the user can retry with a password.
            Game.titleScreen.getMainMenu().getStartMenu().getJoinMenu().promptPassword();
        }
    };
    
    // server responds but password is incorrect
    public static final Function passwordMismatchCallback = new Function() {
        
        public void call() {
            Game.titleScreen.hidePending();
            Game.titleScreen.showMessage("Invalid password.");
        }
    };
    
    // server responds but is already full
    public static final Function serverFullCallback = new Function() {
        
        public void call() {
            Game.titleScreen.hidePending();
            Game.titleScreen.showMessage("Server is full.");
        }
    };
    
    // other errors
    public static final Function unknownErrorCallback = new Function() {
        
        public void call() {
            Game.titleScreen.hidePending();
            Game.titleScreen.showMessage("Unknown network error.");
        }
    };
    
    // once connection to server is established and gets dropped
    public static final BooleanFunction disconnectedCallback = new BooleanFunction() {
        
        // The timeout flag only picks the wording of the final message; both cases take the same
        // fade-and-return path.
        public void call(final boolean timeout) {
            // Runs only while a play screen exists; a drop reported while still on the title
            // screen changes nothing here.
            if(Game.playScreen != null) {
                Game.fadeOut((byte)(-1), 2, new Function() {

                    public void call() {
                        // The title screen is loaded first inside the completion function, and
                        // Game.titleScreen is used only afterwards in the same step, so the
                        // message lands on the screen that was just loaded.
                        Game.loadTitle();
                        Game.fadeIn(2);
                        Game.titleScreen.showMessage(timeout ? "Connection to server timed out." : "Disconnected from the server.");
                    }
                });
            }
        }
    };
    
    /**
     * Identifiers for packets sent from client to server. Each is a category char plus two
     * characters, e.g. cRoster 'R' + "P0" gives "RP0". Because the char is a static final constant
     * and the other part is a literal, each sum is a compile-time constant String, which is what
     * lets serverPacket use these fields as case labels.
     */
    public static class ClientPacket extends EngineNetwork.EngineClientPacket {
        
        // 1-char identifiers for each packet category
        public static final char cRoster = 'R';
        public static final char cMatch = 'G';
        public static final char cCharacter = 'C';
        public static final char cMove = '1';
        public static final char cDig = '2';
        public static final char cItem = '3';
        public static final char cFight = '4';
        
        // "Roster" category
        public static final String profile = cRoster+"P0";
        public static final String chatRequest = cRoster+"C0";
        public static final String readyRequest = cRoster+"R0";
        public static final String spectateRequest = cRoster+"R2";
        public static final String votekickRequest = cRoster+"K0";
        public static final String buyRequest = cRoster+"S0";
        public static final String sellRequest = cRoster+"S1";
        
        // "Match" category
        public static final String loaded = cMatch+"00";
        public static final String turnEndRequest = cMatch+"99";
        public static final String talking = cMatch+"B0";
        public static final String looking = cMatch+"B1";
        public static final String rummaging = cMatch+"B2";
        
        // "Character" category
        public static final String retreatRequest = cCharacter+"R0";
        
        // "Move" category
        public static final String moveRequest = cMove+"00";
        
        // "Dig" category
        public static final String digRequest = cDig+"00";
        
        // "Item" category
        public static final String useCompassRequest = cItem+"U0";
        public static final String useMapRequest = cItem+"U1";
        public static final String useLanternRequest = cItem+"U2";
        public static final String useHookRequest = cItem+"U3";
        public static final String useBandageRequest = cItem+"U4";
        public static final String useMedicineRequest = cItem+"U5";
        public static final String usePotionRequest = cItem+"U6";
        public static final String useMortarRequest = cItem+"U7";
        public static final String useBombRequest = cItem+"U8";
        public static final String useSpiritRequest = cItem+"U9";
        public static final String equipRequest = cItem+"E0";
        
        // "Fight" category
        public static final String fightRequest = cFight+"00";
        public static final String fightHitRequest = cFight+"10";
        public static final String stealRequest = cFight+"30";
    }
    
    /**
     * Identifiers for packets sent from server to client, built the same way. Several values equal
     * ClientPacket ones, e.g. chat and chatRequest are both "RC0", and dig and digRequest are both
     * "200". This does not clash, because each direction is dispatched by its own switch. Within
     * this class, though, every value sits in the clientPacket switch, so two fields sharing a
     * value would not compile.
     */
    public static class ServerPacket extends EngineNetwork.EngineServerPacket {
        
        // 1-char identifiers for each packet category
        public static final char cRoster = 'R';
        public static final char cMap = 'M';
        public static final char cMatch = 'G';
        public static final char cCharacter = 'C';
        public static final char cMove = '1';
        public static final char cDig = '2';
        public static final char cItem = '3';
        public static final char cFight = '4';
        
        // "Roster" category
        public static final String initialized = cRoster+"00";
        public static final String wipe = cRoster+"01";
        public static final String roster = cRoster+"10";
        public static final String rosterAdd = cRoster+"11";
        public static final String rosterRemove = cRoster+"12";
        public static final String rosterDisconnect = cRoster+"20";
        public static final String rosterKick = cRoster+"21";
        public static final String rosterOnline = cRoster+"30";
        public static final String rosterOffline = cRoster+"31";
        public static final String rosterShuffle = cRoster+"40";
        public static final String message = cRoster+"M0";
        public static final String chat = cRoster+"C0";
        public static final String readySelf = cRoster+"R0";
        public static final String readyOther = cRoster+"R1";
        public static final String spectateSelf = cRoster+"R2";
        public static final String spectateOther = cRoster+"R3";
        public static final String votekickStart = cRoster+"K0";
        public static final String votekickCount = cRoster+"K1";
        public static final String votekickSelf = cRoster+"K2";
        public static final String votekickEnd = cRoster+"K3";
        public static final String coin = cRoster+"GP";
        public static final String buy = cRoster+"S0";
        public static final String sell = cRoster+"S1";
        public static final String bundle = cRoster+"B0";
        
        // "Map" category
        public static final String caveValues = cMap+"00";
        public static final String zonesActive = cMap+"10";
        public static final String setShine = cMap+"20";
        public static final String setCross = cMap+"21";
        
        // "Match" category
        public static final String matchOpen = cMatch+"00";
        public static final String matchStart = cMatch+"01";
        public static final String matchQuickstart = cMatch+"02";
        public static final String matchEnd = cMatch+"03";
        public static final String matchCancel = cMatch+"09";
        public static final String sessionStart = cMatch+"10";
        public static final String moveCamera = cMatch+"20";
        public static final String snapCamera = cMatch+"21";
        public static final String teamSelf = cMatch+"50";
        public static final String teamOther = cMatch+"51";
        public static final String revealed = cMatch+"60";
        public static final String turnSelf = cMatch+"70";
        public static final String queuePlayMenu = cMatch+"71";
        public static final String turnOther = cMatch+"79";
        public static final String talking = cMatch+"B0";
        public static final String looking = cMatch+"B1";
        public static final String rummaging = cMatch+"B2";
        
        // "Character" category
        public static final String setHp = cCharacter+"10";
        public static final String healHp = cCharacter+"11";
        public static final String damageHp = cCharacter+"12";
        public static final String setMp = cCharacter+"20";
        public static final String healMp = cCharacter+"21";
        public static final String setFp = cCharacter+"30";
        public static final String addMonster = cCharacter+"M0";
        public static final String removeMonster = cCharacter+"M1";
        public static final String retreatMonster = cCharacter+"M2";
        
        // "Move" category
        public static final String move = cMove+"00";
        public static final String setPosition = cMove+"01";
        public static final String setDirection = cMove+"02";
        public static final String teleport = cMove+"10";
        
        // "Dig" category
        public static final String dig = cDig+"00";
        public static final String build = cDig+"01";
        public static final String mine = cDig+"02";
        public static final String blast = cDig+"03";
        
        // "Item" category
        public static final String pickupItem = cItem+"00";
        public static final String useItem = cItem+"01";
        public static final String addItem = cItem+"10";
        public static final String inventoryAdd = cItem+"20";
        public static final String inventoryRemove = cItem+"21";
        public static final String equipmentAdd = cItem+"30";
        public static final String equipmentRemove = cItem+"31";
        public static final String usedSelf = cItem+"U0";
        public static final String usedOther = cItem+"U1";
        
        // "Fight" category
        public static final String battleStart = cFight+"00";
        public static final String battleEnd = cFight+"01";
        public static final String battleResult = cFight+"10";
        public static final String defeated = cFight+"20";
        public static final String revived = cFight+"21";
        public static final String loot = cFight+"22";
        public static final String steal = cFight+"30";
    }

    /**
     * Takes the identifier from packet[0] and returns whatever the matching client netcode handler
     * returns. An empty array throws on packet[0], and a null identifier throws in the String
     * switch. An unknown identifier is reported through error and yields false.
     */
    public boolean clientPacket(String[] packet) {
        if(Game.initialized) {
            // This full table applies only after initialization. It covers every ServerPacket
            // identifier, grouped by the netcode class that owns the category.
            switch(packet[0]) {
                case ServerPacket.move:
                    return ClientMoveNetcode.receiveMove(packet);
                case ServerPacket.setPosition:
                    return ClientMoveNetcode.receiveSetPosition(packet);
                case ServerPacket.setDirection:
                    return ClientMoveNetcode.receiveSetDirection(packet);
                case ServerPacket.teleport:
                    return ClientMoveNetcode.receiveTeleport(packet);
                case ServerPacket.dig:
                    return ClientDigNetcode.receiveDig(packet);
                case ServerPacket.build:
                    return ClientDigNetcode.receiveBuild(packet);
                case ServerPacket.mine:
                    return ClientDigNetcode.receiveMine(packet);
                case ServerPacket.blast:
                    return ClientDigNetcode.receiveBlast(packet);
                case ServerPacket.pickupItem:
                    return ClientItemNetcode.receivePickupItem(packet);
                case ServerPacket.useItem:
                    return ClientItemNetcode.receiveUseItem(packet);
                case ServerPacket.addItem:
                    return ClientItemNetcode.receiveAddItem(packet);
                case ServerPacket.inventoryAdd:
                    return ClientItemNetcode.receiveInventoryAdd(packet);
                case ServerPacket.inventoryRemove:
                    return ClientItemNetcode.receiveInventoryRemove(packet);
                case ServerPacket.equipmentAdd:
                    return ClientItemNetcode.receiveEquipmentAdd(packet);
                case ServerPacket.equipmentRemove:
                    return ClientItemNetcode.receiveEquipmentRemove(packet);
                case ServerPacket.usedSelf:
                    return ClientItemNetcode.receiveUsedSelf(packet);
                case ServerPacket.usedOther:
                    return ClientItemNetcode.receiveUsedOther(packet);
                case ServerPacket.battleStart:
                    return ClientFightNetcode.receiveBattleStart(packet);
                case ServerPacket.battleEnd:
                    return ClientFightNetcode.receiveBattleEnd(packet);
                case ServerPacket.battleResult:
                    return ClientFightNetcode.receiveBattleResult(packet);
                case ServerPacket.defeated:
                    return ClientFightNetcode.receiveDefeated(packet);
                case ServerPacket.revived:
                    return ClientFightNetcode.receiveRevived(packet);
                case ServerPacket.loot:
                    return ClientFightNetcode.receiveLoot(packet);
                case ServerPacket.steal:
                    return ClientFightNetcode.receiveSteal(packet);
                case ServerPacket.setHp:
                    return ClientCharacterNetcode.receiveSetHp(packet);
                case ServerPacket.healHp:
                    return ClientCharacterNetcode.receiveHealHp(packet);
                case ServerPacket.damageHp:
                    return ClientCharacterNetcode.receiveDamageHp(packet);
                case ServerPacket.setMp:
                    return ClientCharacterNetcode.receiveSetMp(packet);
                case ServerPacket.healMp:
                    return ClientCharacterNetcode.receiveHealMp(packet);
                case ServerPacket.setFp:
                    return ClientCharacterNetcode.receiveSetFp(packet);
                case ServerPacket.addMonster:
                    return ClientCharacterNetcode.receiveAddMonster(packet);
                case ServerPacket.removeMonster:
                    return ClientCharacterNetcode.receiveRemoveMonster(packet);
                case ServerPacket.retreatMonster:
                    return ClientCharacterNetcode.receiveRetreatMonster(packet);
                case ServerPacket.matchOpen:
                    return ClientMatchNetcode.receiveMatchOpen(packet);
                case ServerPacket.matchStart:
                    return ClientMatchNetcode.receiveMatchStart(packet);
                case ServerPacket.matchQuickstart:
                    return ClientMatchNetcode.receiveMatchQuickstart(packet);
                case ServerPacket.matchEnd:
                    return ClientMatchNetcode.receiveMatchEnd(packet);
                case ServerPacket.sessionStart:
                    return ClientMatchNetcode.receiveSessionStart(packet);
                case ServerPacket.matchCancel:
                    return ClientMatchNetcode.receiveMatchCancel(packet);
                case ServerPacket.turnSelf:
                    return ClientMatchNetcode.receiveTurnSelf(packet);
                case ServerPacket.queuePlayMenu:
                    return ClientMatchNetcode.receiveQueuePlayMenu(packet);
                case ServerPacket.turnOther:
                    return ClientMatchNetcode.receiveTurnOther(packet);
                case ServerPacket.teamSelf:
                    return ClientMatchNetcode.receiveTeamSelf(packet);
                case ServerPacket.teamOther:
                    return ClientMatchNetcode.receiveTeamOther(packet);
                case ServerPacket.revealed:
                    return ClientMatchNetcode.receiveRevealed(packet);
                case ServerPacket.moveCamera:
                    return ClientMatchNetcode.receiveMoveCamera(packet);
                case ServerPacket.snapCamera:
                    return ClientMatchNetcode.receiveSnapCamera(packet);
                case ServerPacket.talking:
                    return ClientMatchNetcode.receiveTalking(packet);
                case ServerPacket.looking:
                    return ClientMatchNetcode.receiveLooking(packet);
                case ServerPacket.rummaging:
                    return ClientMatchNetcode.receiveRummaging(packet);
                case ServerPacket.caveValues:
                    return ClientMapNetcode.receiveCaveValues(packet);
                case ServerPacket.zonesActive:
                    return ClientMapNetcode.receiveZonesActive(packet);
                case ServerPacket.setShine:
                    return ClientMapNetcode.receiveSetShine(packet);
                case ServerPacket.setCross:
                    return ClientMapNetcode.receiveSetCross(packet);
                case ServerPacket.initialized:
                    return ClientRosterNetcode.receiveInitialized(packet);
                case ServerPacket.wipe:
                    return ClientRosterNetcode.receiveWipe(packet);
                case ServerPacket.roster:
                    return ClientRosterNetcode.receiveRoster(packet);
                case ServerPacket.rosterAdd:
                    return ClientRosterNetcode.receiveRosterAdd(packet);
                case ServerPacket.rosterRemove:
                    return ClientRosterNetcode.receiveRosterRemove(packet);
                case ServerPacket.rosterDisconnect:
                    return ClientRosterNetcode.receiveRosterDisconnect(packet);
                case ServerPacket.rosterKick:
                    return ClientRosterNetcode.receiveRosterKick(packet);
                case ServerPacket.rosterOnline:
                    return ClientRosterNetcode.receiveRosterOnline(packet);
                case ServerPacket.rosterOffline:
                    return ClientRosterNetcode.receiveRosterOffline(packet);
                case ServerPacket.rosterShuffle:
                    return ClientRosterNetcode.receiveRosterShuffle(packet);
                case ServerPacket.message:
                    return ClientRosterNetcode.receiveMessage(packet);
                case ServerPacket.chat:
                    return ClientRosterNetcode.receiveChat(packet);
                case ServerPacket.readySelf:
                    return ClientRosterNetcode.receiveReadySelf(packet);
                case ServerPacket.readyOther:
                    return ClientRosterNetcode.receiveReadyOther(packet);
                case ServerPacket.spectateSelf:
                    return ClientRosterNetcode.receiveSpectateSelf(packet);
                case ServerPacket.spectateOther:
                    return ClientRosterNetcode.receiveSpectateOther(packet);
                case ServerPacket.votekickStart:
                    return ClientRosterNetcode.receiveVotekickStart(packet);
                case ServerPacket.votekickCount:
                    return ClientRosterNetcode.receiveVotekickCount(packet);
                case ServerPacket.votekickSelf:
                    return ClientRosterNetcode.receiveVotekickSelf(packet);
                case ServerPacket.votekickEnd:
                    return ClientRosterNetcode.receiveVotekickEnd(packet);
                case ServerPacket.coin:
                    return ClientRosterNetcode.receiveCoin(packet);
                case ServerPacket.buy:
                    return ClientRosterNetcode.receiveBuy(packet);
                case ServerPacket.sell:
                    return ClientRosterNetcode.receiveSell(packet);
                case ServerPacket.bundle:
                    return ClientRosterNetcode.receiveBundle(packet);
                // Reached by any identifier missing from the table, including engine-level ones.
                // Nothing is handled, and false goes back to the caller.
                default:
                    error("Invalid packet identifier.");
                    return false;
            }
        }
        else {
            // Before Game.initialized is set, only the initialized and roster packets get through.
            // Any other identifier, even a valid one such as move, takes the default branch and is
            // rejected with false.
            switch(packet[0]) {
                case ServerPacket.initialized:
                    return ClientRosterNetcode.receiveInitialized(packet);
                case ServerPacket.roster:
                    return ClientRosterNetcode.receiveRoster(packet);
                default:
                    error("Invalid packet identifier.");
                    return false;
            }
        }
    }
    
    /**
     * Hands each client request to its server netcode handler together with the sender's clientId,
     * and returns that handler's result. Unlike clientPacket, there is no initialization gate:
     * every ClientPacket identifier is routed in any state. Unknown identifiers are reported and
     * yield false.
     */
    public boolean serverPacket(int clientId, String[] packet) {
        switch(packet[0]) {
            case ClientPacket.moveRequest:
                return ServerMoveNetcode.receiveMoveRequest(clientId, packet);
            case ClientPacket.digRequest:
                return ServerDigNetcode.receiveDigRequest(clientId, packet);
            case ClientPacket.useCompassRequest:
                return ServerItemNetcode.receiveUseCompassRequest(clientId, packet);
            case ClientPacket.useMapRequest:
                return ServerItemNetcode.receiveUseMapRequest(clientId, packet);
            case ClientPacket.useLanternRequest:
                return ServerItemNetcode.receiveUseLanternRequest(clientId, packet);
            case ClientPacket.useHookRequest:
                return ServerItemNetcode.receiveUseHookRequest(clientId, packet);
            case ClientPacket.useBandageRequest:
                return ServerItemNetcode.receiveUseBandageRequest(clientId, packet);
            case ClientPacket.useMedicineRequest:
                return ServerItemNetcode.receiveUseMedicineRequest(clientId, packet);
            case ClientPacket.usePotionRequest:
                return ServerItemNetcode.receiveUsePotionRequest(clientId, packet);
            case ClientPacket.useMortarRequest:
                return ServerItemNetcode.receiveUseMortarRequest(clientId, packet);
            case ClientPacket.useBombRequest:
                return ServerItemNetcode.receiveUseBombRequest(clientId, packet);
            case ClientPacket.useSpiritRequest:
                return ServerItemNetcode.receiveUseSpiritRequest(clientId, packet);
            case ClientPacket.equipRequest:
                return ServerItemNetcode.receiveEquipRequest(clientId, packet);
            case ClientPacket.fightRequest:
                return ServerFightNetcode.receiveFightRequest(clientId, packet);
            case ClientPacket.fightHitRequest:
                return ServerFightNetcode.receiveFightHitRequest(clientId, packet);
            case ClientPacket.stealRequest:
                return ServerFightNetcode.receiveStealRequest(clientId, packet);
            case ClientPacket.retreatRequest:
                return ServerCharacterNetcode.receiveRetreatRequest(clientId, packet);
            case ClientPacket.loaded:
                return ServerMatchNetcode.receiveLoaded(clientId, packet);
            case ClientPacket.talking:
                return ServerMatchNetcode.receiveTalking(clientId, packet);
            case ClientPacket.looking:
                return ServerMatchNetcode.receiveLooking(clientId, packet);
            case ClientPacket.rummaging:
                return ServerMatchNetcode.receiveRummaging(clientId, packet);
            case ClientPacket.turnEndRequest:
                return ServerMatchNetcode.receiveTurnEndRequest(clientId, packet);
            case ClientPacket.profile:
                return ServerRosterNetcode.receiveProfile(clientId, packet);
            case ClientPacket.chatRequest:
                return ServerRosterNetcode.receiveChatRequest(clientId, packet);
            case ClientPacket.readyRequest:
                return ServerRosterNetcode.receiveReadyRequest(clientId, packet);
            case ClientPacket.spectateRequest:
                return ServerRosterNetcode.receiveSpectateRequest(clientId, packet);
            case ClientPacket.votekickRequest:
                return ServerRosterNetcode.receiveVotekickRequest(clientId, packet);
            case ClientPacket.buyRequest:
                return ServerRosterNetcode.receiveBuyRequest(clientId, packet);
            case ClientPacket.sellRequest:
                return ServerRosterNetcode.receiveSellRequest(clientId, packet);
            default:
                error("Invalid packet identifier.");
                return false;
        }
    }
    
    // connected clients, offline players and computers together count against the client limit
    public boolean isServerFull() {
        // With no match there is no roster to count, so the engine's own capacity check decides.
        if(Game.match == null)
             return super.isServerFull();
        // Offline players and computers hold seats as if they were connected.
        if(Game.serverCountClients() + Game.match.getRoster().countOfflinePlayers() + Game.match.getRoster().countComputers() >= Game.getServerClientLimit())
            return true;
        // Example: with a limit of 6, three connected clients plus one offline player plus two
        // computers sum to 6, which reaches the limit, so the server is full. With one computer
        // fewer the sum is 5, and false is returned here.
        return false;
    }
    
    // tacks match and player keys onto authentication packet
    public String[] clientAuthenticate() {
        // Starts from the engine's authentication packet. The match and player keys are appended
        // only when the session's solveSet reports true. serverAuthenticate accepts either 4
        // fields or 6, and reads the keys from the last two.
        String[] authenticatePacket = super.clientAuthenticate();
        if(Game.session.solveSet() == true)
            authenticatePacket = Packet.add(authenticatePacket, Game.session.getMatchKey(), Game.session.getPlayerKey());
        return authenticatePacket;
    }
    
    // probe response
    public void clientProbe(String[] data) {
        // ignore responses once the title screen is gone
        if(Game.titleScreen == null)
            return;
        // The join menu's browser is reached through a chain of getters on the title screen. Any
        // exception raised along that chain is caught below, and the reply is then simply dropped.
        Browser browser = null;
        try {
            browser = Game.titleScreen.getMainMenu().getStartMenu().getJoinMenu().getBrowser();
        }
        catch(Exception ex) {
            // screen transitions before client function has a chance to be called
            return;
        }
        // Replies that arrive while the browser is not probing are discarded, so probed is called
        // only during a probe.
        if(browser.isProbing() == false)
            return;
        // null data means the server gave no response
        if(data != null) {
            // A reply must have exactly four fields: index 1 is the echoed time, 2 the player
            // count, 3 the limit. Any other length, or any field that fails to parse, discards the
            // reply without calling probed. A null reply instead reports 0 players, a limit of 0
            // and latency -1.
            if(data.length != 4)
                return;
            long time = -1;
            int playerCount = -1;
            int playerLimit = -1;
            try {
                time = Long.parseLong(data[1]);
                playerCount = Integer.parseInt(data[2]);
                playerLimit = Integer.parseInt(data[3]);
            }
            catch(Exception ex) {
                return;
            }
            // Latency is the current time minus the time echoed by serverProbe. For example, a
            // probe stamped 5000 whose reply is read at 5120 gives 120, in whatever unit
            // Game.getTime uses.
            long latency = Game.getTime() - time;
            browser.probed(playerCount, playerLimit, latency);
        }
        else
            browser.probed(0,0,-1);
    }
    
    // server responds to authentication packet
    // any errors will drop the client server-side hence the serverDrop call
    public boolean serverAuthenticate(int clientId, String[] data) {
        // Only 4-field or 6-field packets are read: title at index 1, version at 2, password at 3,
        // and optionally match and player keys at 4 and 5. Index 0 is never read here. Any other
        // shape is reported and dropped at once.
        if(data.length != 4 && data.length != 6) {
            error("Invalid structure.");
            serverDrop(data, clientId);
            return false;
        }
        String title = data[1];
        String version = data[2];
        String password = data[3];
        // A title that differs from this game's title is treated like a structural error: the
        // client is dropped and gets no reply.
        if(title.equals(Game.getInstance().getTitle()) == false) {
            error("Invalid game title.");
            serverDrop(data, clientId);
            return false;
        }
        // respond with EV if versions do not match
        if(version.equals(Game.getInstance().getVersion()) == false) {
            // Unlike the structure and title failures, the version, password and capacity refusals
            // send a reply packet and return false without calling serverDrop here. The version
            // reply carries this server's version string.
            Game.serverSend(clientId, Packet.create("0EV", Game.getInstance().getVersion()));
            return false;
        }
        // respond with PR if no password was given,
        // PM if password does not match
        if(Game.getServerPassword().length() > 0) {
            if(password.length() <= 0) {
                Game.serverSend(clientId, Packet.create("0PR"));
                return false;
            }
            if(password.equals(Game.getServerPassword()) == false) {
                Game.serverSend(clientId, Packet.create("0PM"));
                return false;
            }
        }
        // check if match/player key pair exists and letting user log in
        if(clientId != hostId && data.length == 6) {
            // Reached only for connections other than the host that sent both keys. Without a
            // match, or with a different match key, the client is treated as a new join and faces
            // the full check below.
            String matchKey = data[4];
            String playerKey = data[5];
            // Without a match the keys cannot be matched, so the client is handled as a new join.
            if(Game.match != null && matchKey.equals(Game.match.getKey())) {
                // searchKey gives -1 when no roster player holds the key. Acceptance needs a
                // holder who is currently offline, so a key already held by an online player falls
                // through to the capacity check. Because this runs before that check, and
                // isServerFull counts offline players as seats, a returning player is let back in
                // even when their own empty seat makes the count reach the limit.
                int oldClientId = Game.match.getRoster().searchKey(playerKey);
                if(oldClientId != -1 && Game.match.getRoster().findPlayerByCid(oldClientId).isOnline() == false)
                    return true;
            }
        }
        // respond with EF if server is full
        if(Game.isServerFull()) {
            // Only reached after every earlier check has passed, so a full server is reported only
            // to a client that would otherwise be accepted.
            Game.serverSend(clientId, Packet.create("0EF"));
            return false;
        }
        else
            return true;
    }
    
    // client request for a probe response
    public String[] serverProbe(long time) {
        // No reply is built without a match or roster, and the caller receives null. Otherwise,
        // the client's time is echoed back so clientProbe can compute latency, along with the
        // roster's player count and a limit one above getServerClientLimit; a limit of 7 is
        // advertised as 8.
        if(Game.match == null || Game.match.getRoster() == null)
            return null;
        return Packet.create("001", time, Game.match.getRoster().getPlayerCount(), Game.getServerClientLimit() + 1);
    }
    
    /**
     * The engine's drop handling runs first. Then the game reacts based on where clientId falls
     * relative to hostId. Below hostId, the client is resynchronized. Above it, if the match is in
     * progress and that id holds the turn, the turn moves on through ServerMatchNetcode.nextTurn.
     * An id equal to hostId gets no extra handling.
     */
    public void serverDrop(String[] packet, int clientId) {
        super.serverDrop(packet, clientId);
        if(clientId < hostId)
            synchronize(clientId);
        // if mid-match dead cid acts as if the player had ended its turn
        else if(clientId > hostId && Game.match.solveInProgress() && clientId == Game.match.getRoster().getTurnCid())
            ServerMatchNetcode.nextTurn();
    }
    
    /**
     * Rebuilds a client's view in a fixed order: a status message, a wipe packet, the roster
     * state, then the match state. The wipe goes out before both state transfers, so the fresh
     * state arrives after it. Ids of -1 or below, or hostId or above, return at once. If hostId
     * were 8, only ids 0 to 7 would be served.
     */
    public static void synchronize(int clientId) {
        if(clientId <= -1 || clientId >= hostId)
            return;
        Game.serverSend(clientId, ServerRosterNetcode.createMessage("\u0131Synchronizing..."));
        Game.serverSend(clientId, ServerRosterNetcode.createWipe());
        // Roster state is sent before match state, so the roster data reaches the client before
        // anything the match synchronization sends.
        ServerRosterNetcode.synchronize(clientId);
        ServerMatchNetcode.synchronize(clientId);
    }
}
