/*
 * Holds the game's user-facing text as static constants, grouped by the screen or event that shows
 * it: single strings for labels, prompts and chat messages, and string arrays where text spans
 * several lines. Nothing here runs logic beyond building the strings themselves. The markers %0
 * and %1 are slots for values such as player names, item names, amounts or port numbers, so a
 * sentence can be reworded freely as long as every marker it had is kept. Fields built only from
 * literals are compile-time constants, which Java copies into each class that reads them, so those
 * classes must be recompiled after a text change.
 */
package game.constant;

import engine.EngineStrings;

/**
 * Extends EngineStrings, so members declared there can also be reached as Strings.name; a field
 * declared here with the same name as one there hides it, and Strings.name then yields this
 * class's text.
 */
public class Strings extends EngineStrings {
	// menuStart
	public static final String copyright = "\u00A9 2016-2022 Brightwick";
	public static final String disclaimer = "All rights reserved.";
	
	// clientEvent
	public static final String clientConnecting = "Connecting...";
	/**
	 * Connection outcomes shown to the client, one fixed text per kind of failure; only the
	 * version mismatch takes a value.
	 */
	public static final String clientEventDisconnected = "Disconnected from the server.";
	public static final String clientEventTimeout = "Connection to server timed out.";
	public static final String clientEventServerNotFound = "Host not found.";
	/**
	 * By its wording, %0 is filled with the server's version; the local version is not part of the
	 * text.
	 */
	public static final String clientEventVersionMismatch = "Game version does not match. Server uses version %0.";
	public static final String clientEventPasswordMismatch = "Invalid password.";
	public static final String clientEventServerFull = "Server is full.";
	public static final String clientEventServerOffline = "Server appears offline.";
	/**
	 * Generic wording that names no cause.
	 */
	public static final String clientEventUnknownError = "Unknown network error.";
	
	// serverEvent
	public static final String serverEventSocketError = "Server port is already in use.";

	// message
	public static final String messagePlayerConnected = "%0 has connected.";
	/**
	 * Each notice from here down to the kick message takes the player's name as %0; the bulk kick
	 * below it takes none.
	 */
	public static final String messagePlayerDisconnected = "%0 has disconnected.";
	public static final String messagePlayerOffline = "%0 has timed out.";
	public static final String messagePlayerOnline = "%0 has reconnected.";
	public static final String messagePlayerKicked = "%0 has been kicked.";
	public static final String messageOfflinePlayersKicked = "Offline players have been kicked.";
	public static final String messageSynchronizing = "Synchronizing...";
	/**
	 * The computer player's name fills %0 in both the added and removed texts.
	 */
	public static final String messageComputerAdded = "%0 was added.";
	public static final String messageComputerRemoved = "%0 was removed.";
	public static final String messageMatchStart = "Game start!";
	public static final String messageMatchEnd = "Game over!";
	/**
	 * The trailing "..." is part of the text, so a count of 3 reads "Gemstones remaining: 3...".
	 */
	public static final String messageGemstoneCount = "Gemstones remaining: %0...";
	/**
	 * Addresses the local player directly and takes no value; the team line after it takes one as
	 * %0.
	 */
	public static final String messageTurnSelf = "It is now your turn!";
	public static final String messageTeamSelf = "You are on team %0!";
	public static final String messageTeamNone = "You are now spectating.";
	/**
	 * In most Self/Other pairs the Other form adds the acting player's name as %0 and moves the
	 * Self form's %0 to %1: "You find %0!" becomes "%0 finds %1!". Keep both forms of a pair in
	 * step when rewording either one.
	 */
	public static final String messagePickUpSelf = "You find %0!";
	public static final String messagePickUpOther = "%0 finds %1!";
	public static final String messageLootSelf = "You obtain %0!";
	public static final String messageLootOther = "%0 obtains %1!";
	public static final String messageUseSelf = "You use %0.";
	public static final String messageUseOther = "%0 uses %1.";
	public static final String messageEquipSelf = "You equip %0.";
	public static final String messageEquipOther = "%0 equips %1.";
	public static final String messageUnequipSelf = "You stow %0.";
	public static final String messageUnequipOther = "%0 stows %1.";
	public static final String messageBreakSelf = "Your %0 breaks.";
	public static final String messageBreakOther = "%0's %1 breaks.";
	/**
	 * By their wording, StealSelf names the owner as %0 and the item as %1, StolenSelf names the
	 * taker as %0 and the item as %1, and StolenOther names only the owner and the item.
	 */
	public static final String messageStealSelf = "Stole %0's %1!";
	public static final String messageStolenSelf = "%0 stole %1!";
	public static final String messageStolenOther = "%0's %1 was stolen!";
	public static final String messageRevealedOther = "%0 is a %1!";
	/**
	 * Breaks the usual pair pattern: this Self form takes no value at all, while RevealedOther
	 * above takes two.
	 */
	public static final String messageRevealedSelf = "Blinding light shines in your eyes!";
	/**
	 * The damage and heal pairs follow the same shift: the amount is %0 in the Self form and %1 in
	 * the Other form.
	 */
	public static final String messageDamageSelf = "You take %0 DMG.";
	public static final String messageDamageOther = "%0 takes %1 DMG.";
	public static final String messageHealHpSelf = "You regain %0 HP.";
	public static final String messageHealHpOther = "%0 regains %1 HP.";
	public static final String messageHealMpSelf = "You regain %0 MP.";
	public static final String messageHealMpOther = "%0 regains %1 MP.";
	/**
	 * The Self form takes no value and the Other form only the name.
	 */
	public static final String messageRestedSelf = "You are rested up!";
	public static final String messageRestedOther = "%0 is rested up!";
	/**
	 * Same two markers as messageRevealedOther, in past tense.
	 */
	public static final String messageEndingReveal = "%0 was a %1!";
	/**
	 * "wins" for one winner and "win" for several; both take the whole winner text as %0.
	 */
	public static final String messageEndingWinSingle = "%0 wins!";
	public static final String messageEndingWinMultiple = "%0 win!";
	/**
	 * Both separators carry their own spaces, so names joined with them need no extra padding: for
	 * A, B and C, putting ", " between earlier names and " and " before the last gives "A, B and
	 * C", which makes messageEndingWinMultiple read "A, B and C win!". With two names only " and "
	 * is used: "A and B".
	 */
	public static final String messageEndingWinMultipleSep = ", ";
	public static final String messageEndingWinMultipleSepLast = " and ";
	/**
	 * No marker; names no one.
	 */
	public static final String messageEndingWinAll = "Everybody wins!";
	
	// alert
	public static final String useCompass = "You sense something shiny...";
	/**
	 * Like useCompass above, each alert in this group is fixed text without markers.
	 */
	public static final String useMap = "X marks the spot!";
	public static final String useSignalEmpty = "Nothing more to find.";
	public static final String matchInsufficientPlayers = "Not enough players.";
	public static final String matchCancelled = "Match cancelled.";
	
	// play
	public static final String playLookingItem = "ITEM";
	/**
	 * Upper-case headings come first; the prompts after them are questions, except
	 * playFightingSteal, which is an exclamation.
	 */
	public static final String playLookingInventory = "INVENTORY";
	public static final String playUsing = "Use what?";
	public static final String playFighting = "Fight who?";
	public static final String playFightingSteal = "STEAL!!";
	public static final String playStealing = "Steal what?";
	public static final String playHealing = "Heal who?";
	public static final String playHooking = "Pickpocket who?";

	// card
	public static final String cardHp = "HP";
	/**
	 * Short stat labels, kept upper-case like the other card and team labels.
	 */
	public static final String cardMp = "MP";
	
	// latency
	public static final String latencyLag = "LAG";
	
	// team
	public static final String teamNone = "UNKNOWN";
	public static final String teamDog = "DOG";
	public static final String teamPony = "PONY";
	/**
	 * The field name and the shown word differ; players see the text, not the name.
	 */
	public static final String teamMonster = "PIRATE";
	
	// monster
	public static final String monsterLesser = "GHOST";
	/**
	 * Together with monsterLesser above, four tier names in Lesser, Greater, Boss, Special order;
	 * the four bounty descriptions further down follow the same order.
	 */
	public static final String monsterGreater = "SKELETON";
	public static final String monsterBoss = "REVENANT";
	public static final String monsterSpecial = "AVARICE";
	
	// item
	public static final String itemDiamond = "DIAMOND";
	public static final String itemEmerald = "EMERALD";
	public static final String itemRuby = "RUBY";
	public static final String itemSapphire = "SAPPHIRE";
	/**
	 * COINS and COIN at the end of this group are separate constants with different descriptions
	 * below: a 25-coin worth against a plain flavour line.
	 */
	public static final String itemCoins = "COINS";
	public static final String itemCompass = "COMPASS";
	public static final String itemMap = "MAP";
	public static final String itemLantern = "LANTERN";
	public static final String itemGully = "GULLY";
	public static final String itemCutlass = "CUTLASS";
	public static final String itemBuckler = "BUCKLER";
	public static final String itemTarge = "TARGE";
	public static final String itemHook = "HOOK";
	public static final String itemBandage = "BANDAGE";
	public static final String itemMedicine = "MEDICINE";
	public static final String itemPotion = "POTION";
	public static final String itemSpirit = "SPIRIT";
	public static final String itemMortar = "MORTAR";
	public static final String itemPickaxe = "PICKAXE";
	public static final String itemBomb = "BOMB";
	public static final String itemDuffel = "DUFFEL";
	public static final String itemCoffer = "COFFER";
	public static final String itemTrove = "TROVE";
	public static final String itemBounty = "BOUNTY";
	public static final String itemCoin = "COIN";
	
	// itemDescription
	public static final String[] itemDiamondDescription = new String[] { "\u012EWorth", "" + '\u0131' + 100 + '\u012E' + " coins.", "Keep until the", "end for more!" };
	/**
	 * Every description array in this group has exactly four lines, with empty strings filling
	 * unused ones, so all descriptions have the same length.
	 */
	public static final String[] itemEmeraldDescription = new String[] { "\u012EWorth", "" + '\u0131' + 100 + '\u012E' + " coins.", "Keep until the", "end for more!" };
	/**
	 * Each gem's array is its own object even though the text matches, so changing the elements of
	 * one leaves the others as they are.
	 */
	public static final String[] itemRubyDescription = new String[] { "\u012EWorth", "" + '\u0131' + 100 + '\u012E' + " coins.", "Keep until the", "end for more!" };
	public static final String[] itemSapphireDescription = new String[] { "\u012EWorth", "" + '\u0131' + 100 + '\u012E' + " coins.", "Keep until the", "end for more!" };
	/**
	 * The leading "" matters: Java evaluates + left to right and adding a char to an int gives a
	 * number, so without it the character and 25 would sum to one integer instead of the character
	 * followed by "25".
	 */
	public static final String[] itemCoinsDescription = new String[] { "\u012EWorth", "" + '\u0131' + 25 + '\u012E' + " coins.", "", "" };
	public static final String[] itemCompassDescription = new String[] { "\u012EGuides to the", "nearest item", "worth coins.", "" };
	public static final String[] itemMapDescription = new String[] { "\u012EGuides to the", "nearest", "gemstone.", "" };
	public static final String[] itemLanternDescription = new String[] { "\u012EReveals nearby", "players and", "deals \u013B" + 1 + '\u012E' + " DMG", "to monsters." };
	public static final String[] itemGullyDescription = new String[] { "\u012EEquip to deal", "\u013B+" + 1 + '\u012E' + " DMG", "when on the", "offensive." };
	public static final String[] itemCutlassDescription = new String[] { "\u012EEquip to deal", "\u013B+" + 2 + '\u012E' + " DMG", "when on the", "offensive." };
	public static final String[] itemBucklerDescription = new String[] { "\u012EEquip to take", "\u013B-" + 1 + '\u012E' + " DMG", "when on the", "defensive." };
	public static final String[] itemTargeDescription = new String[] { "\u012EEquip to take", "\u013B-" + 2 + '\u012E' + " DMG", "when on the", "defensive." };
	public static final String[] itemHookDescription = new String[] { "\u012EPickpockets a", "nearby player.", "", "" };
	public static final String[] itemBandageDescription = new String[] { "\u012ERestores \u013B" + 1 + '\u012E' + " HP", "to self or a", "nearby player.", "" };
	/**
	 * Two figures, 2 HP if used and 1 HP when defeated, each wrapped like the other amounts.
	 */
	public static final String[] itemMedicineDescription = new String[] { "\u012ERestores \u013B" + 2 + '\u012E' + " HP", "if used,", "or \u013B" + 1 + '\u012E' + " HP", "when defeated." };
	public static final String[] itemPotionDescription = new String[] { "\u012ERestores \u0138" + 3 + '\u012E' + " MP", "at the", "cost of \u013B" + 1 + '\u012E' + " HP.", "" };
	public static final String[] itemSpiritDescription = new String[] { "\u012ESpirits user", "away to any", "location.", "" };
	public static final String[] itemMortarDescription = new String[] { "\u012EBuilds a wall", "in the chosen", "direction.", "" };
	public static final String[] itemPickaxeDescription = new String[] { "\u012EEquip to dig", "at no cost.", "", "" };
	public static final String[] itemBombDescription = new String[] { "\u012EDigs at", "random from", "target", "location." };
	public static final String[] itemDuffelDescription = new String[] { "Contains a", "random item.", "", "" };
	/**
	 * The 3 here is part of the literal rather than a spliced number, so it carries none of the
	 * characters that wrap the amounts above.
	 */
	public static final String[] itemCofferDescription = new String[] { "Contains 3", "random items", "or treasures!", "" };
	public static final String[] itemTroveDescription = new String[] { "Contains a", "treasure!", "", "" };
	/**
	 * The bounty amounts run 5, 25, 125, 250: each of the first three is five times the one
	 * before, and the last is double 125.
	 */
	public static final String[] itemBountyLesserDescription = new String[] { "Awards", "" + '\u0131' + 5 + '\u012E' + " coins.", "", "" };
	public static final String[] itemBountyGreaterDescription = new String[] { "Awards", "" + '\u0131' + 25 + '\u012E' + " coins.", "", "" };
	public static final String[] itemBountyBossDescription = new String[] { "Awards", "" + '\u0131' + 125 + '\u012E' + " coins.", "", "" };
	public static final String[] itemBountySpecialDescription = new String[] { "Awards", "" + '\u0131' + 250 + '\u012E' + " coins.", "", "" };
	public static final String[] itemCoinDescription = new String[] { "Sparkles with", "golden lustre.", "", "" };
	
	// instruction
	public static final String instructionBack = "BACK";
	/**
	 * Labels in alphabetical order of field name.
	 */
	public static final String instructionCancel = "CANCEL";
	public static final String instructionChat = "CHAT";
	public static final String instructionDecrease = "DECREASE";
	public static final String instructionDone = "DONE";
	public static final String instructionEnter = "ENTER";
	public static final String instructionErase = "ERASE";
	public static final String instructionIncrease = "INCREASE";
	public static final String instructionLook = "LOOK";
	public static final String instructionMenu = "MENU";
	public static final String instructionMove = "MOVE";
	public static final String instructionNext = "NEXT";
	public static final String instructionPrevious = "PREVIOUS";
	public static final String instructionSelect = "SELECT";
	public static final String instructionShift = "SHIFT";
	public static final String instructionSkip = "SKIP";
	
	// control
	public static final String controlLeft = "LEFT";
	/**
	 * Several control labels share text with the instruction labels (BACK, LOOK, MENU, CHAT) but
	 * are separate fields, so rewording one set leaves the other unchanged.
	 */
	public static final String controlRight = "RIGHT";
	public static final String controlUp = "UP";
	public static final String controlDown = "DOWN";
	public static final String controlAction = "ACTION";
	public static final String controlBack = "BACK";
	public static final String controlLook = "LOOK";
	public static final String controlMenu = "MENU";
	public static final String controlChat = "CHAT";
	
	// dialog
	public static final String[] dialogButton = new String[] { "Press a button to bind to %0", "or press   to cancel." };
	/**
	 * The runs of spaces inside both dialog texts belong to the strings; trimming them moves the
	 * words after them. dialogTimed opens with such a run and takes the seconds count as %0 on its
	 * second line.
	 */
	public static final String[] dialogTimed = new String[] { "      Press   to save,", "or wait %0 seconds to cancel." };
	/**
	 * Both votekick prompts keep a run of spaces after "Press" as part of the text.
	 */
	public static final String votekickAction = "Press   to kick.";
	public static final String votekickCancel = "Press   to cancel.";
	/**
	 * The two \n breaks split the caption into three lines, the first being the player name from
	 * %0.
	 */
	public static final String votekickCaption = "%0\nhas gone offline\nunexpectedly.";
	public static final String votekickTime = "Waiting %0 seconds...";
	
	// gamepad
	public static final String gamepadNone = "(None)";
	
	// battle
	public static final String battleStart = "%0 wants to fight!";
	/**
	 * Same text as messageDamageOther, but a separate field, so the two can be reworded apart.
	 */
	public static final String battleEndOther = "%0 takes %1 DMG.";
	/**
	 * By the wording, %0 is the other player and %1 the damage.
	 */
	public static final String battleLoseSelf = "%0 deals %1 DMG to you.";
	/**
	 * Puts %1 before %0, so the text order differs from the marker numbers; by the wording %0 is
	 * still the other player and %1 the damage, as in battleLoseSelf.
	 */
	public static final String battleWinSelf = "You deal %1 DMG to %0.";
	public static final String battleDraw = "It's a draw!";
	public static final String defeatedSelf = "You are defeated.";
	public static final String defeatedOther = "%0 is defeated.";
	public static final String revivedSelf = "You recover with \u0133" + ItemType.medicine.name + '\u012E' + "!";
	/**
	 * Same construction as revivedSelf, with the player name as %0 ahead of it.
	 */
	public static final String revivedOther = "%0 recovers with \u0133" + ItemType.medicine.name + '\u012E' + "!";
	/**
	 * The lose-turn pair follows the usual shift: no value for Self, the name as %0 for Other.
	 */
	public static final String loseTurnSelf = "You lose a turn.";
	public static final String loseTurnOther = "%0 loses a turn.";
	public static final String retreatOther = "%0 retreats.";
	
	// menuBrowser
	public static final String browserDefaultPlayer = "?/?";
	/**
	 * Two spaces then "?", three characters in all, the same length as "?/?" above.
	 */
	public static final String browserDefaultLatency = "  ?";
	public static final String browserName = "NAME";
	/**
	 * Neither browser error takes a value.
	 */
	public static final String browserErrorNoConnection = "Unable to connect to master server.";
	public static final String browserErrorNoServers = "No servers found.";
	
	// menuCharacter
	public static final String menuCharacterSprite = "STYLE";
	public static final String menuCharacterColour1 = "COLOUR 1";
	public static final String menuCharacterColour2 = "COLOUR 2";
	
	// menuComputer
	public static final String menuComputerAddRandom = "ADD RANDOM";
	public static final String menuComputerRemoveAll = "REMOVE ALL";
	
	// menuControls
	public static final String menuControlsGamepad = "GAMEPAD";
	public static final String menuControlsSetAll = "SET ALL";
	public static final String menuControlsDetect = "DETECT DEVICE CHANGE";
	
	// menuDisplay
	public static final String menuVideoFullscreen = "FULLSCREEN";
	public static final String menuVideoWindowed = "WINDOWED";
	public static final String menuVideoResolution = "RESOLUTION";
	public static final String menuVideoScalable = "STRETCH IMAGE";
	public static final String menuVideoFilter = "LINEAR FILTER";
	public static final String menuVideoVsync = "V-SYNC";
	
	// menuGame
	public static final String menuGameOptions = "OPTIONS";
	public static final String menuGameQuit = "QUIT";
	public static final String menuGameQuitAction = "YES";
	public static final String menuGameQuitCancel = "NO";
	public static final String menuGameQuitMessage = "Quit the match?";
	
	// menuGamepad
	public static final String menuGamepadNone = "NONE";
	
	// menuHost
	public static final String menuHostName = "NAME";
	/**
	 * The host menu pairs each editable field with a prompt and the error texts for an empty or
	 * invalid entry.
	 */
	public static final String menuHostNameMessage = "Enter the server name:";
	public static final String menuHostNameErrorEmpty = "Name cannot be empty.";
	public static final String menuHostBroadcast = "PUBLIC";
	public static final String menuHostPassword = "PASSWORD";
	public static final String menuHostPasswordFalse = "No";
	/**
	 * The prompt states that an empty entry disables the password; the No and Yes texts around it
	 * describe that setting.
	 */
	public static final String menuHostPasswordMessage = "Enter the server password (empty to disable):";
	public static final String menuHostPasswordTrue = "Yes";
	public static final String menuHostPlayers = "PLAYERS";
	public static final String menuHostPort = "PORT";
	public static final String menuHostPortMessage = "Enter the server port:";
	public static final String menuHostPortErrorEmpty = "Port number cannot be empty.";
	/**
	 * The bounds are joined from int literals, and an expression of only literals is still a
	 * compile-time constant, so this reads "Port number must be between 1024 and 49151.";
	 * menuJoinPortErrorInvalid repeats the same two numbers, so keep both in step.
	 */
	public static final String menuHostPortErrorInvalid = "Port number must be between " + 1024 + " and " + 49151 + ".";
	public static final String menuHostStart = "START";
	public static final String menuHostTest = "TEST PORT";
	/**
	 * Each port-test text from here takes the port as %0, except menuHostTestErrorIp, which names
	 * none.
	 */
	public static final String menuHostTestError= "Unable to test port %0.";
	public static final String menuHostTestPending = "Testing port %0...";
	public static final String menuHostTestOk = "Port %0 is open!";
	public static final String menuHostTestErrorIp = "Unable to test port because the master server could not be reached.";
	public static final String menuHostTestErrorRefused = "Port %0 is closed.";
	public static final String menuHostTestErrorSocket = "Port %0 is already used by another program.";
	public static final String menuHostTestErrorTimeout = "Attempt to test port %0 has timed out.";
	public static final String menuHostTestErrorUnknown = "An error occured while attempting to test port %0.";
	
	// menuJoin
	public static final String menuJoinBrowse = "BROWSE";
	public static final String menuJoinDirect = "DIRECT";
	public static final String menuJoinHostMessage = "Enter the server's IP address or domain name:";
	public static final String menuJoinHostErrorEmpty = "IP address or domain name cannot be empty.";
	public static final String menuJoinHostErrorInvalid = "The IP address or domain name format is invalid.";
	public static final String menuJoinPasswordMessage = "Enter the server password:";
	public static final String menuJoinPortMessage = "Enter the server's port:";
	public static final String menuJoinPortErrorEmpty = "The port number cannot be empty.";
	/**
	 * Same text as the host version, but a separate field.
	 */
	public static final String menuJoinPortErrorInvalid = "Port number must be between " + 1024 + " and " + 49151 + ".";
	public static final String menuJoinRefresh = "REFRESH";
	
	// menuLobby
	public static final String menuLobbyComputers = "COMPUTERS";
	public static final String menuLobbyMapSize = "MAP SIZE";
	public static final String menuLobbyReady = "READY";
	public static final String menuLobbyShop = "SHOP";
	public static final String menuLobbySpectate = "SPECTATE";
	public static final String menuLobbyStart = "START";
	public static final String menuLobbyStatusReady = "Ready!";
	public static final String menuLobbyStatusSpectating = "Spectating.";
	/**
	 * Two lines; the first keeps two trailing spaces after "Press" as part of the text.
	 */
	public static final String[] menuLobbyStatusPrompt = new String[] { "Press  ", "to cancel." };
	
	// menuMain
	public static final String menuMainCredits = "CREDITS";
	public static final String menuMainExit = "EXIT";
	public static final String menuMainOptions = "OPTIONS";
	public static final String menuMainStart = "START";
	
	// menuStart
	public static final String menuStartCreateGame = "CREATE GAME";
	public static final String menuStartJoinGame = "JOIN GAME";
	public static final String menuStartLoading = "Loading...";
	public static final String menuStartMotd = "MESSAGE OF THE DAY";
	public static final String menuStartMotdError = "\u012DThe message of the day is currently unavailable because a connection to the master server could not be established.";
	public static final String menuStartNewVersion = "New version available!";
	public static final String menuStartProfile = "CUSTOMIZE PROFILE";
	public static final String menuStartProfileTitle = "PROFILE";
	public static final String menuStartTitle = "START";
	public static final String menuStartUsernameMessage = "Enter your username:";
	public static final String menuStartUsernameErrorEmpty = "Username cannot be empty.";
	
	// menuOptions
	public static final String menuOptionsAudio = "SOUND";
	public static final String menuOptionsControls = "CONTROLS";
	public static final String menuOptionsShowDescriptions = "SHOW ITEM DESCRIPTIONS";
	public static final String menuOptionsShowLatency = "SHOW LATENCY";
	public static final String menuOptionsTitle = "OPTIONS";
	/**
	 * %0 takes the version text.
	 */
	public static final String menuOptionsVersion = "Version %0";
	public static final String menuOptionsVideo = "DISPLAY";
	
	// menuPlay
	public static final String menuPlayEndAction = "YES";
	public static final String menuPlayEndCancel = "NO";
	/**
	 * Confirm texts pair YES and NO with a question, as the quit dialog in menuGame does.
	 */
	public static final String menuPlayEndMessage = "End turn?";
	public static final String menuPlayDig = "DIG";
	public static final String menuPlayFight = "FIGHT";
	public static final String menuPlayMine = "MINE";
	public static final String menuPlayUse = "USE";
	public static final String menuPlayMove = "MOVE";
	
	// menuBattle
	public static final String menuBattleHitHigh = "HIGH";
	public static final String menuBattleHitMid = "MID";
	public static final String menuBattleHitLow = "LOW";
	public static final String menuBattleVersus = "VS";
	
	// menuShop
	public static final String menuShopBuy = "BUY";
	public static final String menuShopSell = "SELL";
	
	// resolution
	public static final String menuResolution = "%0 \u00D7 %1";
	/**
	 * %0 and %1 take the two sides of a resolution, joined by a multiplication sign: 1280 and 720
	 * give "1280 × 720".
	 */
	public static final String menuResolutionPrevious = "PREVIOUS";
	public static final String menuResolutionNext = "NEXT";
	
	// sound
	public static final String menuSoundMaster = "MASTER";
	public static final String menuSoundEffects = "EFFECTS";
	public static final String menuSoundMusic = "MUSIC";
	public static final String menuSoundMute = "MUTE WHEN UNFOCUSED";
	/**
	 * Same text as menuControlsDetect, but a separate field.
	 */
	public static final String menuSoundDetect = "DETECT DEVICE CHANGE";
	
	// window
	public static final String menuWindowedBorderless = "BORDERLESS";
	public static final String menuWindowedResizable = "RESIZABLE";
	
	// chat
	public static final String chatInput = "> ";
	
	// ai
	public static final String aiNameRed = "R3DT3NS10N";
	/**
	 * With aiNameRed above, seven computer player names; the Unicode escapes in some of them keep
	 * their symbols as escapes while the rest of the source stays plain ASCII.
	 */
	public static final String aiNameAmber = "AMBER*BOLT";
	public static final String aiNameLime = "L!MEJU!CE";
	public static final String aiNameSpring = "SPRING\u00ABHEAT\u00BB";
	public static final String aiNameAzure = "AZURESP@RK";
	public static final String aiNameViolet = "VIOLE\u00B1LIGH\u00B1";
	public static final String aiNameRose = "R\u00A4SE~FIELD";
	
	// monsterSuffixes
	public static final String[] monsterSuffixes = new String[] {
			" A", " B", " C", " D", " E", " F", " G", " H", " I", " J", " K", " L", " M",
			" N", " O", " P", " Q", " R", " S", " T", " U", " V", " W", " X", " Y", " Z",
	};
	
	// bossNames
	public static final String[] bossNames = new String[] {
		"CPT ATLAS",
		"CPT AXIS",
		"CPT CANNON",
		"CPT CARPUS",
		"CPT CRANIUM",
		"CPT FEMUR",
		"CPT FIBULA",
		"CPT HUMERUS",
		"CPT ISCHIUM",
		"CPT MAXILLA",
		"CPT MANDIBLE",
		"CPT PATELLA",
		"CPT PELVIS",
		"CPT PHALANGE",
		"CPT RADIUS",
		"CPT RIB",
		"CPT SACRUM",
		"CPT SCAPULA",
		"CPT SKULL",
		"CPT STERNUM",
		"CPT TALUS",
		"CPT TARSUS",
		"CPT TIBIA",
		"CPT ULNA",
		"CPT VOMER",
	};
	
	// credits
	public static final String[][] credits = new String[][] {
		new String[] { '\u0131' + "PRODUCER", "Brightwick" },
		new String[] { '\u0131' + "DESIGNER", "Brightwick" },
		new String[] { '\u0131' + "PROGRAMMER", "Brightwick" },
		new String[] { '\u0131' + "ARTIST", "Brightwick" },
		new String[] { '\u0131' + "COMPOSER", "Brightwick" },
		new String[] { '\u0131' + "EVERYTHING ELSE", "Brightwick" },
		new String[] { '\u0131' + "SPECIAL THANKS TO", "My family,", "friends &", "supporters" },
		new String[] { },
		new String[] { "And you!!" },
	};
}
