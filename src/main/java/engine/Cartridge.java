/*
 * Gives a game one base class and a static facade over the running engine. A subclass passes in
 * its identity and its data, controls, settings and network objects, and implements the input,
 * mouse and render callbacks. Nearly everything else is static and forwards to the Engine
 * subsystem that owns the feature (memory, speaker, client, server, modem, input, screen, random
 * source) or straight to LWJGL's Display. Statics that go through Engine.getCartridge() act on
 * whichever cartridge is installed, not on any instance a caller holds, so one must be installed
 * first. Overload families collapse onto one full form by filling defaults, and the per-instance
 * FunctionHandler that queue feeds is added to the engine in included and removed in excluded.
 */
package engine;

import engine.audio.SoundEffect;
import engine.audio.SoundEmitter;
import engine.audio.SoundTrack;
import engine.input.Clickable;
import engine.input.Controller;
import engine.input.Inputtable;
import engine.input.Repeater;
import engine.kernel.Cyclable;
import engine.kernel.function.BooleanFunction;
import engine.kernel.function.ByteFunction;
import engine.kernel.function.Function;
import engine.kernel.function.FunctionHandler;
import engine.kernel.function.IntFunction;
import engine.kernel.function.ObjectFunction;
import engine.network.Modem;
import engine.video.render.MasterPalette;
import engine.video.render.Palette;
import engine.video.render.Renderable;
import engine.video.render.Texturable;
import engine.video.render.Texture;

import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.Base64;
import java.util.List;

import org.lwjgl.opengl.Display;

/**
 * Gives Cyclable bodies here but leaves six callbacks abstract (inputPress, inputRelease,
 * mousePress, mouseRelease, mouseScroll, render), so every concrete game must supply all six
 * before it can be built.
 */
public abstract class Cartridge implements Cyclable, Inputtable, Clickable, Renderable {
    /**
     * Identity strings set only by the constructor; there is no setter, so they keep the values
     * given for the life of the instance.
     */
    private String id, title, version;
    /**
     * Engine objects supplied by the subclass and exposed through getters; statics such as
     * loadSettings, getBind and getDisplayIcon reach them through Engine.getCartridge(), so they
     * read the installed cartridge's copies.
     */
    private EngineData data;
    private EngineControls controls;
    private EngineSettings settings;
    private EngineNetwork network;
    /**
     * One handler per cartridge, created in the constructor; queue adds functions to it, and
     * included and excluded register it with or remove it from the engine's cycled set.
     */
    private FunctionHandler functionHandler;

    /**
     * Stores every argument as given, with no null or empty check, so a null here only shows up
     * later when a getter's result is used.
     */
    public Cartridge(String id, String title, String version, EngineData data, EngineControls controls, EngineSettings settings, EngineNetwork network) {
        this.id = id;
        this.title = title;
        this.version = version;
        this.data = data;
        this.controls = controls;
        this.settings = settings;
        this.network = network;

        // Built here rather than in included, so the handler already exists when included
        // registers it and when queue is called before inclusion.
        this.functionHandler = new FunctionHandler();
    }

    public String getId() {
        return this.id;
    }

    public String getTitle() {
        return this.title;
    }

    public String getVersion() {
        return this.version;
    }

    public EngineData getData() {
        return this.data;
    }

    public EngineControls getControls() {
        return this.controls;
    }

    public EngineSettings getSettings() {
        return this.settings;
    }

    public EngineNetwork getNetwork() {
        return this.network;
    }

    /**
     * Returns the engine's current cartridge, which may be a different object from the one this
     * method is called through.
     */
    public static Cartridge getInstance() {
        return Engine.getCartridge();
    }

    /**
     * Time and cycle count come from Engine; this class keeps no clock of its own.
     */
    public static long getTime() {
        return Engine.getTime();
    }

    public static long getCycle() {
        return Engine.getCycle();
    }

    /**
     * Asks LWJGL's Display directly whether the window is active, bypassing Engine's screen
     * object.
     */
    public static boolean isActive() {
        return Display.isActive();
    }

    /**
     * Has no receiver, so it always targets the installed cartridge's handler; that handler is a
     * Cyclable in the engine only between that cartridge's included and excluded calls.
     */
    public static void queue(Function function) {
        Engine.getCartridge().functionHandler.queue(function);
    }

    /**
     * Hands both the work and its callback to the engine's offloader in one call; isOffloading
     * reports that same offloader's state.
     */
    public static void offload(Function function, Function callback) {
        Engine.getOffloader().execute(function, callback);
    }

    public static boolean isOffloading() {
        return Engine.getOffloader().isActive();
    }

    /**
     * print and error pass the string to Engine unchanged.
     */
    public static void print(String string) {
        Engine.print(string);
    }

    public static void error(String string) {
        Engine.error(string);
    }

    /**
     * System.gc is only a request; the JVM may run a collection or not, so no memory figure can be
     * relied on afterwards.
     */
    public static void freeMemory() {
        System.gc();
    }

    /**
     * getBytes uses the platform default charset, so output for non-ASCII text matches another
     * machine only if its charset agrees. For example "hi" gives bytes 0x68 0x69, which encode to
     * "aGk=".
     */
    public static String encodeBase64(String string) {
        return Base64.getEncoder().encodeToString(string.getBytes());
    }

    /**
     * Reverses encodeBase64 with the same default charset, so "aGk=" gives "hi"; Base64.Decoder
     * throws IllegalArgumentException on characters outside the basic alphabet or on bad padding.
     */
    public static String decodeBase64(String string) {
        return new String(Base64.getDecoder().decode(string.getBytes()));
    }

    /**
     * An instance method, yet it stops the whole engine through Engine.stop, not just this
     * cartridge.
     */
    public void exit() {
        Engine.stop();
    }

    /**
     * Adds any Cyclable to the engine's cycled set; included uses this for the function handler,
     * and exclude below is its counterpart.
     */
    public static void include(Cyclable cyclable) {
        Engine.include(cyclable);
    }

    public static void exclude(Cyclable cyclable) {
        Engine.exclude(cyclable);
    }

    /**
     * Both icons and the master palette come from the installed cartridge's EngineData, not from
     * the id-indexed engine memory used by getTexture and the other id lookups.
     */
    public static ByteBuffer[] getDisplayIcon() {
        return Engine.getCartridge().getData().getDisplayIcon();
    }

    /**
     * Declared to throw, passing on whatever EngineData's message icon loading throws.
     */
    public static BufferedImage getMessageIcon() throws Exception {
        return Engine.getCartridge().getData().getMessageIcon();
    }

    public static MasterPalette getMasterPalette() {
        return Engine.getCartridge().getData().getMasterPalette();
    }

    /**
     * Looks up assets by numeric id in the engine's memory; the draw, outline and palette
     * overloads that take an int id all resolve through these methods.
     */
    public static Texture getTexture(int id) {
        return Engine.getMemory().getTexture(id);
    }

    public static Palette getPalette(int id) {
        return Engine.getMemory().getPalette(id);
    }

    public static SoundEffect getSoundEffect(int id) {
        return Engine.getMemory().getSoundEffect(id);
    }

    public static SoundTrack getSoundTrack(int id) {
        return Engine.getMemory().getSoundTrack(id);
    }

    /**
     * loadSettings and saveSettings both use the installed cartridge's EngineSettings and pass on
     * any exception it throws.
     */
    public static void loadSettings() throws Exception {
        Engine.getCartridge().getSettings().load();
    }

    public static void saveSettings() throws Exception {
        Engine.getCartridge().getSettings().save();
    }

    /**
     * Gamepad and button counts are bytes, matching the byte port and button arguments used by the
     * binding methods below.
     */
    public static byte getGamepadCount() {
        return Engine.getCartridge().getControls().getGamepadCount();
    }

    public static byte getButtonCount() {
        return Engine.getCartridge().getControls().getButtonCount();
    }

    /**
     * Keyboard lookup returns an int key code while the gamepad lookup returns a String event,
     * mirroring the two binding shapes.
     */
    public static int getKeyboardButton(byte button) {
        return Engine.getCartridge().getControls().getButtonKb(button);
    }

    public static String getGamepadButton(byte port, byte button) {
        return Engine.getCartridge().getControls().getButtonGp(port, button);
    }

    /**
     * getBind comes in three shapes: a keyboard event code, a gamepad port plus event name and
     * value, or a gamepad port plus one event string; all three return the bound button as a byte.
     */
    public static byte getBind(int kbEvent) {
        return Engine.getCartridge().getControls().getBind(kbEvent);
    }

    public static byte getBind(byte port, String gpEventName, int gpEventValue) {
        return Engine.getCartridge().getControls().getBind(port, gpEventName, gpEventValue);
    }

    public static byte getBind(byte port, String gpEvent) {
        return Engine.getCartridge().getControls().getBind(port, gpEvent);
    }

    /**
     * Setter counterparts of getBind with the same three shapes; the button comes first for
     * keyboard, but the port comes first for the gamepad forms.
     */
    public static void bind(byte button, int kbEvent) {
        Engine.getCartridge().getControls().setBind(button, kbEvent);
    }

    public static void bind(byte port, byte button, String gpEventName, int gpEventValue) {
        Engine.getCartridge().getControls().setBind(port, button, gpEventName, gpEventValue);
    }

    public static void bind(byte port, byte button, String gpEvent) {
        Engine.getCartridge().getControls().setBind(port, button, gpEvent);
    }

    /**
     * Encryption and the encode and decode pair go to the engine's adapter; of the four only
     * encode is declared without a checked exception.
     */
    public static String encrypt(String input) throws Exception {
        return Engine.getAdapter().encrypt(input);
    }

    public static String decrypt(String input) throws Exception {
        return Engine.getAdapter().decrypt(input);
    }

    public static String encode(String input) {
        return Engine.getAdapter().encode(input);
    }

    public static String decode(String input) throws Exception {
        return Engine.getAdapter().decode(input);
    }

    /**
     * Clipboard text goes to and from the engine's clipboard object as a plain String.
     */
    public static void setClipboard(String string) {
        Engine.getClipboard().set(string);
    }

    public static String getClipboard() {
        return Engine.getClipboard().get();
    }

    /**
     * Volume getters and setters pass values to and from the speaker unchanged; any clamping or
     * range rule lives in the speaker.
     */
    public static float getMasterVolume() {
        return Engine.getSpeaker().getMasterVolume();
    }

    public static float getSoundEffectVolume() {
        return Engine.getSpeaker().getSoundEffectVolume();
    }

    public static float getSoundTrackVolume() {
        return Engine.getSpeaker().getSoundTrackVolume();
    }

    /**
     * Track channels are addressed by fixed byte indices: 0 for the first pulse channel, 1 for the
     * second, 2 for triangle and 3 for noise. The matching setters below use the same mapping.
     */
    public static float getSoundTrackPulse1Volume() {
        return Engine.getSpeaker().getSoundTrackChannelVolume((byte) 0);
    }

    public static float getSoundTrackPulse2Volume() {
        return Engine.getSpeaker().getSoundTrackChannelVolume((byte) 1);
    }

    public static float getSoundTrackTriangleVolume() {
        return Engine.getSpeaker().getSoundTrackChannelVolume((byte) 2);
    }

    public static float getSoundTrackNoiseVolume() {
        return Engine.getSpeaker().getSoundTrackChannelVolume((byte) 3);
    }

    /**
     * The muted volume has its own getter and setter, separate from the master and per-channel
     * levels.
     */
    public static float getMutedVolume() {
        return Engine.getSpeaker().getMutedVolume();
    }

    public static void setMasterVolume(float volume) {
        Engine.getSpeaker().setMasterVolume(volume);
    }

    public static void setSoundEffectVolume(float volume) {
        Engine.getSpeaker().setSoundEffectVolume(volume);
    }

    public static void setSoundTrackVolume(float volume) {
        Engine.getSpeaker().setSoundTrackVolume(volume);
    }

    public static void setSoundTrackPulse1Volume(float volume) {
        Engine.getSpeaker().setSoundTrackChannelVolume((byte) 0, volume);
    }

    public static void setSoundTrackPulse2Volume(float volume) {
        Engine.getSpeaker().setSoundTrackChannelVolume((byte) 1, volume);
    }

    public static void setSoundTrackTriangleVolume(float volume) {
        Engine.getSpeaker().setSoundTrackChannelVolume((byte) 2, volume);
    }

    public static void setSoundTrackNoiseVolume(float volume) {
        Engine.getSpeaker().setSoundTrackChannelVolume((byte) 3, volume);
    }

    public static void setMutedVolume(float volume) {
        Engine.getSpeaker().setMutedVolume(volume);
    }

    /**
     * Single-index form; the shorter overloads fill pitch 1, gain 1 and forced false. Example:
     * playSoundEffect(7, (byte) 2) calls playSoundEffect(7, 1, (byte) 2, false), which reaches the
     * speaker as (7, 1, 1, 2, false).
     */
    public static boolean playSoundEffect(int id, float gain, float pitch, byte index, boolean forced) {
        return Engine.getSpeaker().playSoundEffect(id, gain, pitch, index, forced);
    }

    public static boolean playSoundEffect(int id, float gain, float pitch, byte index) {
        return Cartridge.playSoundEffect(id, gain, pitch, index, false);
    }

    /**
     * A call with an int gain, a byte index and a boolean also fits the (gain, pitch, forced) form
     * through byte-to-float widening, but this overload is chosen as more specific, so the byte
     * stays an index.
     */
    public static boolean playSoundEffect(int id, float gain, byte index, boolean forced) {
        return Cartridge.playSoundEffect(id, gain, 1, index, forced);
    }

    public static boolean playSoundEffect(int id, float gain, byte index) {
        return Cartridge.playSoundEffect(id, gain, 1, index, false);
    }

    public static boolean playSoundEffect(int id, byte index, boolean forced) {
        return Cartridge.playSoundEffect(id, 1, index, forced);
    }

    /**
     * The index must be a byte: playSoundEffect(7, 2) with an int literal matches the (id, float
     * gain) overload instead and plays with gain 2 on a speaker-chosen slot.
     */
    public static boolean playSoundEffect(int id, byte index) {
        return Cartridge.playSoundEffect(id, 1, index, false);
    }

    /**
     * Range form: minIndex and maxIndex bound the slots the speaker may use; the shorter overloads
     * fill the same gain, pitch and forced defaults as the single-index family.
     */
    public static boolean playSoundEffect(int id, float gain, float pitch, byte minIndex, byte maxIndex, boolean forced) {
        return Engine.getSpeaker().playSoundEffect(id, gain, pitch, minIndex, maxIndex, forced);
    }

    public static boolean playSoundEffect(int id, float gain, float pitch, byte minIndex, byte maxIndex) {
        return Cartridge.playSoundEffect(id, gain, pitch, minIndex, maxIndex, false);
    }

    public static boolean playSoundEffect(int id, float gain, byte minIndex, byte maxIndex, boolean forced) {
        return Cartridge.playSoundEffect(id, gain, 1, minIndex, maxIndex, forced);
    }

    public static boolean playSoundEffect(int id, float gain, byte minIndex, byte maxIndex) {
        return Cartridge.playSoundEffect(id, gain, 1, minIndex, maxIndex, false);
    }

    /**
     * Both bounds must be typed byte; two int arguments would fit the (id, gain, pitch) overload
     * by widening instead.
     */
    public static boolean playSoundEffect(int id, byte minIndex, byte maxIndex, boolean forced) {
        return Cartridge.playSoundEffect(id, 1, minIndex, maxIndex, forced);
    }

    public static boolean playSoundEffect(int id, byte minIndex, byte maxIndex) {
        return Cartridge.playSoundEffect(id, 1, minIndex, maxIndex, false);
    }

    /**
     * No index at all; slot choice is left entirely to the speaker, and the overloads below fill
     * gain 1, pitch 1 and forced false.
     */
    public static boolean playSoundEffect(int id, float gain, float pitch, boolean forced) {
        return Engine.getSpeaker().playSoundEffect(id, gain, pitch, forced);
    }

    public static boolean playSoundEffect(int id, float gain, float pitch) {
        return Cartridge.playSoundEffect(id, gain, pitch, false);
    }

    public static boolean playSoundEffect(int id, float gain, boolean forced) {
        return Cartridge.playSoundEffect(id, gain, 1, forced);
    }

    /**
     * With an int or float second argument, calls resolve here as a gain, which is why the index
     * families above need byte arguments.
     */
    public static boolean playSoundEffect(int id, float gain) {
        return Cartridge.playSoundEffect(id, gain, 1, false);
    }

    public static boolean playSoundEffect(int id, boolean forced) {
        return Cartridge.playSoundEffect(id, 1, forced);
    }

    public static boolean playSoundEffect(int id) {
        return Cartridge.playSoundEffect(id, 1, false);
    }

    /**
     * Emitters use the same three placement shapes as sound effects (one index, an index range, or
     * none), with forced defaulting to false in the shorter forms.
     */
    public static boolean addSoundEmitter(SoundEmitter emitter, byte index, boolean forced){
        return Engine.getSpeaker().addSoundEmitter(emitter, index, forced);
    }

    public static boolean addSoundEmitter(SoundEmitter emitter, byte index){
        return Cartridge.addSoundEmitter(emitter, index, false);
    }

    public static boolean addSoundEmitter(SoundEmitter emitter, byte minIndex, byte maxIndex, boolean forced){
        return Engine.getSpeaker().addSoundEmitter(emitter, minIndex, maxIndex, forced);
    }

    public static boolean addSoundEmitter(SoundEmitter emitter, byte minIndex, byte maxIndex){
        return Cartridge.addSoundEmitter(emitter, minIndex, maxIndex, false);
    }

    public static boolean addSoundEmitter(SoundEmitter emitter, boolean forced){
        return Engine.getSpeaker().addSoundEmitter(emitter, forced);
    }

    public static boolean addSoundEmitter(SoundEmitter emitter){
        return Cartridge.addSoundEmitter(emitter, false);
    }

    /**
     * Effect status and stopping are per slot index, while stopSoundEffects acts on all slots
     * through one speaker call.
     */
    public static boolean isSoundEffectPlaying(byte index) {
        return Engine.getSpeaker().isSoundEffectPlaying(index);
    }

    public static void stopSoundEffect(byte index) {
        Engine.getSpeaker().stopSoundEffect(index);
    }

    public static void stopSoundEffects() {
        Engine.getSpeaker().stopSoundEffects();
    }

    /**
     * The one-argument form calls a separate speaker method instead of passing a rewind default,
     * so its rewind behaviour is decided by the speaker.
     */
    public static void playSoundTrack(int id, boolean rewind) {
        Engine.getSpeaker().playSoundTrack(id, rewind);
    }

    public static void playSoundTrack(int id) {
        Engine.getSpeaker().playSoundTrack(id);
    }

    /**
     * fadeStep is passed through unchanged; as with playSoundTrack, the form without rewind uses
     * its own speaker method.
     */
    public static void fadeToSoundTrack(int id, float fadeStep, boolean rewind) {
        Engine.getSpeaker().fadeToSoundTrack(id, fadeStep, rewind);
    }

    public static void fadeToSoundTrack(int id, float fadeStep) {
        Engine.getSpeaker().fadeToSoundTrack(id, fadeStep);
    }

    public static boolean isSoundTrackPlaying() {
        return Engine.getSpeaker().isSoundTrackPlaying();
    }

    public static void stopSoundTrack() {
        Engine.getSpeaker().stopSoundTrack();
    }

    /**
     * Restarts the engine's speaker object in place; the volume settings are read back through the
     * same speaker afterwards.
     */
    public static void restartSpeaker() {
        Engine.getSpeaker().restart();
    }

    /**
     * Client getters report the engine client's state; getConnectedTarget is a separate query from
     * getTarget.
     */
    public static String getClientTarget() {
        return Engine.getClient().getTarget();
    }

    public static String getClientConnectedTarget() {
        return Engine.getClient().getConnectedTarget();
    }

    public static int getClientPort() {
        return Engine.getClient().getPort();
    }

    public static String getClientPassword() {
        return Engine.getClient().getPassword();
    }

    public static long getClientLatency() {
        return Engine.getClient().getLatency();
    }

    public static boolean isClientRunning() {
        return Engine.getClient().isRunning();
    }

    public static boolean isClientAuthenticated() {
        return Engine.getClient().isAuthenticated();
    }

    public static int getClientId() {
        return Engine.getClient().getId();
    }

    /**
     * The target and port setters return the client's boolean result, while setClientPingFrequency
     * returns nothing.
     */
    public static boolean setClientTarget(String target) {
        return Engine.getClient().setTarget(target);
    }

    public static boolean setClientPort(int port) {
        return Engine.getClient().setPort(port);
    }

    public static void setClientPingFrequency(int frequency) {
        Engine.getClient().setPingFrequency(frequency);
    }

    /**
     * Takes one callback for each connection outcome and passes all ten to the client in the same
     * order; the version mismatch callback receives a String and the disconnect callback a
     * boolean.
     */
    public static void clientStart(String password, Function connectedCallback, Function hostNotFoundCallback, Function connectionRefusedCallback, ObjectFunction<String> versionMismatchCallback, Function passwordRequiredCallback, Function passwordMismatchCallback, Function serverFullCallback, Function unknownErrorCallback, BooleanFunction disconnectedCallback) {
        Engine.getClient().start(password, connectedCallback, hostNotFoundCallback, connectionRefusedCallback, versionMismatchCallback,
                passwordRequiredCallback, passwordMismatchCallback, serverFullCallback, unknownErrorCallback, disconnectedCallback);
    }

    /**
     * Passes an empty string as the password and then goes through the full clientStart above.
     */
    public static void clientStart(Function connectedCallback, Function hostNotFoundCallback, Function connectionRefusedCallback, ObjectFunction<String> versionMismatchCallback, Function passwordRequiredCallback, Function passwordMismatchCallback, Function serverFullCallback, Function unknownErrorCallback, BooleanFunction disconnectedCallback) {
        Cartridge.clientStart("", connectedCallback, hostNotFoundCallback, connectionRefusedCallback, versionMismatchCallback,
                passwordRequiredCallback, passwordMismatchCallback, serverFullCallback, unknownErrorCallback, disconnectedCallback);
    }

    /**
     * Like clientStart but also carries the target and port, all in a single client call.
     */
    public static void clientQuickStart(String target, int port, String password, Function connectedCallback, Function hostNotFoundCallback, Function connectionRefusedCallback, ObjectFunction<String> versionMismatchCallback, Function passwordRequiredCallback, Function passwordMismatchCallback, Function serverFullCallback, Function unknownErrorCallback, BooleanFunction disconnectedCallback) {
        Engine.getClient().quickStart(target, port, password, connectedCallback, hostNotFoundCallback, connectionRefusedCallback, versionMismatchCallback,
                passwordRequiredCallback, passwordMismatchCallback, serverFullCallback, unknownErrorCallback, disconnectedCallback);
    }

    /**
     * Empty password default, routed through the full clientQuickStart.
     */
    public static void clientQuickStart(String target, int port, Function connectedCallback, Function hostNotFoundCallback, Function connectionRefusedCallback, ObjectFunction<String> versionMismatchCallback, Function passwordRequiredCallback, Function passwordMismatchCallback, Function serverFullCallback, Function unknownErrorCallback, BooleanFunction disconnectedCallback) {
        Cartridge.clientQuickStart(target, port, "", connectedCallback, hostNotFoundCallback, connectionRefusedCallback, versionMismatchCallback, passwordRequiredCallback, passwordMismatchCallback, serverFullCallback, unknownErrorCallback, disconnectedCallback);
    }

    /**
     * Probes a target and port directly, taking no callbacks.
     */
    public static void clientProbe(String target, int port) {
        Engine.getClient().probe(target, port);
    }

    /**
     * The dropped callback goes to the client's stop method.
     */
    public static void clientStop(Function droppedCallback) {
        Engine.getClient().stop(droppedCallback);
    }

    /**
     * Packets are String arrays, passed to the client without being copied or checked here.
     */
    public static void clientSend(String[] packet) {
        Engine.getClient().send(packet);
    }

    /**
     * Hands a packet to the client's handle method rather than its send method; serverHandle below
     * does the same for a given client id.
     */
    public static void clientHandle(String[] packet) {
        Engine.getClient().handle(packet);
    }

    /**
     * Server getters report the engine server's state; name, password and port setters return its
     * boolean result.
     */
    public static int getServerPort() {
        return Engine.getServer().getPort();
    }

    public static String getServerName() {
        return Engine.getServer().getName();
    }

    public static String getServerPassword() {
        return Engine.getServer().getPassword();
    }

    public static int getServerClientLimit() {
        return Engine.getServer().getClientLimit();
    }

    public static boolean isServerRunning() {
        return Engine.getServer().isRunning();
    }

    public static boolean isServerOpen() {
        return Engine.getServer().isOpen();
    }

    public static boolean isServerBroadcast() {
        return Engine.getServer().isBroadcast();
    }

    public static boolean isServerFull() {
        return Engine.getServer().isFull();
    }

    public static boolean setServerPort(int port) {
        return Engine.getServer().setPort(port);
    }

    public static boolean setServerName(String name) {
        return Engine.getServer().setName(name);
    }

    public static boolean setServerPassword(String password) {
        return Engine.getServer().setPassword(password);
    }

    /**
     * Open, broadcast and client-limit setters return nothing, unlike the port, name and password
     * setters.
     */
    public static void setServerOpen(boolean open) {
        Engine.getServer().setOpen(open);
    }

    public static void setServerBroadcast(boolean broadcast) {
        Engine.getServer().setBroadcast(broadcast);
    }

    public static void setServerClientLimit(int clientLimit) {
        Engine.getServer().setClientLimit(clientLimit);
    }

    /**
     * Sets all three client event callbacks in one call; each is an IntFunction.
     */
    public static void setServerClientEventCallbacks(IntFunction clientConnectedCallback, IntFunction clientDisconnectedCallback, IntFunction clientTimedOutCallback) {
        Engine.getServer().setClientEventCallbacks(clientConnectedCallback, clientDisconnectedCallback, clientTimedOutCallback);
    }

    /**
     * Start and stop take only callbacks; the port, name and password come from the setters above.
     */
    public static void serverStart(Function onlineCallback, Function socketErrorCallback) {
        Engine.getServer().start(onlineCallback, socketErrorCallback);
    }

    public static void serverStop(Function offlineCallback) {
        Engine.getServer().stop(offlineCallback);
    }

    /**
     * Sending targets one client id, every client, all but one id, or all but a list of ids.
     */
    public static void serverSend(int clientId, String[] packet) {
        Engine.getServer().send(clientId, packet);
    }

    public static void serverSendAll(String[] packet) {
        Engine.getServer().sendAll(packet);
    }

    public static void serverSendAllExcept(int clientId, String[] packet) {
        Engine.getServer().sendAllExcept(clientId, packet);
    }

    public static void serverSendAllExcept(int[] clientIds, String[] packet) {
        Engine.getServer().sendAllExcept(clientIds, packet);
    }

    /**
     * timedout is passed to the server with the disconnect; the one-argument overload below sets
     * it to false.
     */
    public static void serverDisconnect(int clientId, boolean timedout) {
        Engine.getServer().disconnect(clientId, timedout);
    }

    public static void serverDisconnect(int clientId) {
        Cartridge.serverDisconnect(clientId, false);
    }

    public static void serverHandle(int clientId, String[] packet) {
        Engine.getServer().handle(clientId, packet);
    }

    /**
     * Both the client count and the empty check come from the server in separate calls.
     */
    public static int serverCountClients() {
        return Engine.getServer().countClients();
    }

    public static boolean serverCheckEmpty() {
        return Engine.getServer().checkEmpty();
    }

    /**
     * Modem queries return a boolean from the call itself, with the result delivered to the
     * callback; info is the only one answered directly.
     */
    public static Modem.ModemInfo modemInfo() {
        return Engine.getModem().info();
    }

    public static boolean modemIp(ObjectFunction<String> callback) {
        return Engine.getModem().ip(callback);
    }

    public static boolean modemGet(ObjectFunction<Modem.ModemRow[]> callback) {
        return Engine.getModem().get(callback);
    }

    /**
     * The password argument here is a boolean, not a password string.
     */
    public static boolean modemSet(int port, String name, boolean password, BooleanFunction callback) {
        return Engine.getModem().set(port, name, password, callback);
    }

    public static boolean modemUnset(int port, BooleanFunction callback) {
        return Engine.getModem().unset(port, callback);
    }

    public static boolean modemTest(int port, ByteFunction callback) {
        return Engine.getModem().test(port, callback);
    }

    /**
     * Input state and events are read from the engine's input object on each call.
     */
    public static boolean isInputEnabled() {
        return Engine.getInput().isEnabled();
    }

    public static int getKeyboardEvent() {
        return Engine.getInput().getKeyboardEvent();
    }

    public static String getGamepadEvent(byte port) {
        return Engine.getInput().getGamepadEvent(port);
    }

    /**
     * Defaults to gamepad port 0.
     */
    public static String getGamepadEvent() {
        return Cartridge.getGamepadEvent((byte) 0);
    }

    public static char getEventCharacter() {
        return Engine.getInput().getEventCharacter();
    }

    public static int getMouseEvent() {
        return Engine.getInput().getMouseEvent();
    }

    public static int getMouseWheelEvent() {
        return Engine.getInput().getMouseWheelEvent();
    }

    public static int getMouseX() {
        return Engine.getInput().getMouseX();
    }

    public static int getMouseY() {
        return Engine.getInput().getMouseY();
    }

    public static boolean isMouseGrabbed() {
        return Engine.getInput().isMouseGrabbed();
    }

    public static boolean isMouseVisible() {
        return Engine.getInput().isMouseVisible();
    }

    public static boolean hasMouseMoved() {
        return Engine.getInput().hasMouseMoved();
    }

    /**
     * The last event source is a byte code; hasLastEventSourceChanged is its change check.
     */
    public static byte getLastEventSource() {
        return Engine.getInput().getLastSource();
    }

    public static boolean hasLastEventSourceChanged() {
        return Engine.getInput().hasLastSourceChanged();
    }

    public static int getGamepadIndex(byte port) {
        return Engine.getInput().getGamepadIndex(port);
    }

    public static String getGamepadName(byte port) {
        return Engine.getInput().getGamepadName(port);
    }

    public static List<Controller> getControllers() {
        return Engine.getInput().getControllers();
    }

    public static boolean isControllerRedetectable() {
        return Engine.getInput().isRedetectable();
    }

    /**
     * Repeat state is kept per port, and repeatInput below starts a repeat on a port with an
     * interval and a Repeater.
     */
    public static boolean isInputRepeating(byte port) {
        return Engine.getInput().isRepeating(port);
    }

    public static void inputEnable() {
        Engine.getInput().enable();
    }

    public static void inputDisable() {
        Engine.getInput().disable();
    }

    public static void setGamepadIndex(byte port, byte gamepadIndex) {
        Engine.getInput().setGamepadIndex(port, gamepadIndex);
    }

    public static void setMouseGrabbed(boolean grabbed) {
        Engine.getInput().setMouseGrabbed(grabbed);
    }

    public static void setMouseVisible(boolean visible) {
        Engine.getInput().setMouseVisible(visible);
    }

    public static boolean repeatInput(byte port, int interval, Repeater repeater) {
        return Engine.getInput().repeat(port, interval, repeater);
    }

    /**
     * Defaults to port 0 and returns the same boolean as the full form.
     */
    public static boolean repeatInput(int interval, Repeater repeater) {
        return Cartridge.repeatInput((byte) 0, interval, repeater);
    }

    /**
     * Controller detection is declared to throw and passes on the input object's exception.
     */
    public static void detectControllers() throws Exception {
        Engine.getInput().detectControllers();
    }

    /**
     * Frame count and framerate come from the engine screen, which also owns vsync, resolutions,
     * borderless, scaling, filtering and fading.
     */
    public static long getFrame() {
        return Engine.getScreen().getFrame();
    }

    public static int getFramerate() {
        return Engine.getScreen().getFramerate();
    }

    public static boolean isVsync() {
        return Engine.getScreen().isVsync();
    }

    /**
     * Fullscreen, window position, current size and resizable state go to LWJGL's Display directly
     * rather than through the screen object.
     */
    public static boolean isFullscreen() {
        return Display.isFullscreen();
    }

    public static int[][] getResolutions() {
        return Engine.getScreen().getResolutions();
    }

    public static int[] getHighestResolution() {
        return Engine.getScreen().getHighestResolution();
    }

    public static int getX() {
        return Display.getX();
    }

    public static int getY() {
        return Display.getY();
    }

    public static int getResolutionWidth() {
        return Display.getWidth();
    }

    public static int getResolutionHeight() {
        return Display.getHeight();
    }

    public static boolean isResizable() {
        return Display.isResizable();
    }

    public static boolean isBorderless() {
        return Engine.getScreen().isBorderless();
    }

    public static boolean isScalable() {
        return Engine.getScreen().isScalable();
    }

    public static boolean getFilter() {
        return Engine.getScreen().getFilter();
    }

    public static boolean isFading() {
        return Engine.getScreen().isFading();
    }

    public static void setPosition(int x, int y) {
        Engine.getScreen().setPosition(x, y);
    }

    /**
     * Fullscreen and borderless are set together with the size in one screen call.
     */
    public static void setResolution(int width, int height, boolean fullscreen, boolean borderless) {
        Engine.getScreen().setResolution(width, height, fullscreen, borderless);
    }

    public static void setVsync(boolean vsync) {
        Engine.getScreen().setVsync(vsync);
    }

    public static void setResizable(boolean resizable) {
        Display.setResizable(resizable);
    }

    public static void setScalable(boolean scalable) {
        Engine.getScreen().setScalable(scalable);
    }

    public static void setFilter(boolean filter) {
        Engine.getScreen().setFilter(filter);
    }

    public static void setFramerateLimit(int framerateLimit) {
        Engine.getScreen().setFramerateLimit(framerateLimit);
    }

    /**
     * resetBackgroundColour undoes setBackgroundColour through the screen.
     */
    public static void setBackgroundColour(int colour) {
        Engine.getScreen().setBackgroundColour(colour);
    }

    public static void resetBackgroundColour() {
        Engine.getScreen().resetBackgroundColour();
    }

    public static void scanResolutions() {
        Engine.getScreen().scanResolutions();
    }

    /**
     * The id overload resolves the palette through getPalette and then calls this form.
     */
    public static void palette(Palette palette) {
        Engine.getScreen().palette(palette);
    }

    public static void palette(int id) {
        Cartridge.palette(Cartridge.getPalette(id));
    }

    /**
     * Full form that every draw overload reaches. It passes the texture's own source rectangle
     * (getX1, getY1, getX2, getY2), so a Texturable marking part of a sheet draws only that part,
     * scaled to width by height.
     */
    public static void draw(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, byte mirror) {
        Engine.getScreen().draw(texture, x, y, width, height, originX, originY, rotation, texture.getX1(), texture.getY1(), texture.getX2(), texture.getY2(), mirror);
    }

    /**
     * Looks up the texture once through getTexture, then delegates with the same arguments; each
     * int overload pairs with the Texturable overload of the same shape.
     */
    public static void draw(int id, float x, float y, float width, float height, float originX, float originY, float rotation, byte mirror) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, width, height, originX, originY, rotation, mirror);
    }

    /**
     * Mirror defaults to 0 when left out.
     */
    public static void draw(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation) {
        Cartridge.draw(texture, x, y, width, height, originX, originY, rotation, (byte) 0);
    }

    public static void draw(int id, float x, float y, float width, float height, float originX, float originY, float rotation) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, width, height, originX, originY, rotation);
    }

    /**
     * Explicit size with origin and rotation set to 0.
     */
    public static void draw(Texturable texture, float x, float y, float width, float height, byte mirror) {
        Cartridge.draw(texture, x, y, width, height, 0, 0, 0, mirror);
    }

    public static void draw(int id, float x, float y, float width, float height, byte mirror) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, width, height, mirror);
    }

    public static void draw(Texturable texture, float x, float y, float width, float height) {
        Cartridge.draw(texture, x, y, width, height, 0, 0, 0, (byte) 0);
    }

    public static void draw(int id, float x, float y, float width, float height) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, width, height);
    }

    /**
     * Size comes from the texture's getWidth and getHeight, so it draws at native size with the
     * given origin and rotation.
     */
    public static void draw(Texturable texture, float x, float y, float originX, float originY, float rotation, byte mirror) {
        Cartridge.draw(texture, x, y, texture.getWidth(), texture.getHeight(), originX, originY, rotation, mirror);
    }

    public static void draw(int id, float x, float y, float originX, float originY, float rotation, byte mirror) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, originX, originY, rotation, mirror);
    }

    public static void draw(Texturable texture, float x, float y, float originX, float originY, float rotation) {
        Cartridge.draw(texture, x, y, texture.getWidth(), texture.getHeight(), originX, originY, rotation, (byte) 0);
    }

    public static void draw(int id, float x, float y, float originX, float originY, float rotation) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, originX, originY, rotation);
    }

    public static void draw(Texturable texture, float x, float y, byte mirror) {
        Cartridge.draw(texture, x, y, texture.getWidth(), texture.getHeight(), 0, 0, 0, mirror);
    }

    public static void draw(int id, float x, float y, byte mirror) {
        Cartridge.draw(Cartridge.getTexture(id), x, y, mirror);
    }

    /**
     * Example: on a 16 by 8 texture, draw(t, 10, 20) becomes draw(t, 10, 20, 16, 8, 0, 0, 0, 0).
     */
    public static void draw(Texturable texture, float x, float y) {
        Cartridge.draw(texture, x, y, texture.getWidth(), texture.getHeight(), 0, 0, 0, (byte) 0);
    }

    public static void draw(int id, float x, float y) {
        Cartridge.draw(Cartridge.getTexture(id), x, y);
    }

    /**
     * Outline mirrors draw, with the same source rectangle and defaults, plus a short sides value
     * passed to the screen unchanged.
     */
    public static void outline(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, byte mirror, short sides) {
        Engine.getScreen().outline(texture, x, y, width, height, originX, originY, rotation, texture.getX1(), texture.getY1(), texture.getX2(), texture.getY2(), mirror, sides);
    }

    public static void outline(int id, float x, float y, float width, float height, float originX, float originY, float rotation, byte mirror, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, width, height, originX, originY, rotation, mirror, sides);
    }

    public static void outline(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, short sides) {
        Cartridge.outline(texture, x, y, width, height, originX, originY, rotation, (byte) 0, sides);
    }

    public static void outline(int id, float x, float y, float width, float height, float originX, float originY, float rotation, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, width, height, originX, originY, rotation, sides);
    }

    public static void outline(Texturable texture, float x, float y, float width, float height, byte mirror, short sides) {
        Cartridge.outline(texture, x, y, width, height, 0, 0, 0, mirror, sides);
    }

    public static void outline(int id, float x, float y, float width, float height, byte mirror, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, width, height, mirror, sides);
    }

    public static void outline(Texturable texture, float x, float y, float width, float height, short sides) {
        Cartridge.outline(texture, x, y, width, height, 0, 0, 0, (byte) 0, sides);
    }

    public static void outline(int id, float x, float y, float width, float height, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, width, height, sides);
    }

    /**
     * Size from the texture, as in the matching draw overload.
     */
    public static void outline(Texturable texture, float x, float y, float originX, float originY, float rotation, byte mirror, short sides) {
        Cartridge.outline(texture, x, y, texture.getWidth(), texture.getHeight(), originX, originY, rotation, mirror, sides);
    }

    public static void outline(int id, float x, float y, float originX, float originY, float rotation, byte mirror, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, originX, originY, rotation, mirror, sides);
    }

    public static void outline(Texturable texture, float x, float y, float originX, float originY, float rotation, short sides) {
        Cartridge.outline(texture, x, y, texture.getWidth(), texture.getHeight(), originX, originY, rotation, (byte) 0, sides);
    }

    public static void outline(int id, float x, float y, float originX, float originY, float rotation, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, originX, originY, rotation, sides);
    }

    public static void outline(Texturable texture, float x, float y, byte mirror, short sides) {
        Cartridge.outline(texture, x, y, texture.getWidth(), texture.getHeight(), 0, 0, 0, mirror, sides);
    }

    public static void outline(int id, float x, float y, byte mirror, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, mirror, sides);
    }

    /**
     * Example: on a 16 by 8 texture, outline(t, 10, 20, s) becomes outline(t, 10, 20, 16, 8, 0, 0,
     * 0, 0, s).
     */
    public static void outline(Texturable texture, float x, float y, short sides) {
        Cartridge.outline(texture, x, y, texture.getWidth(), texture.getHeight(), 0, 0, 0, (byte) 0, sides);
    }

    public static void outline(int id, float x, float y, short sides) {
        Cartridge.outline(Cartridge.getTexture(id), x, y, sides);
    }

    /**
     * The fade colour is a byte, and the callback goes to the screen with the interval.
     */
    public static void fadeOut(byte colour, int interval, Function callback) {
        Engine.getScreen().fadeOut(colour, interval, callback);
    }

    /**
     * Uses interval 0.
     */
    public static void fadeOut(byte colour, Function callback) {
        Cartridge.fadeOut(colour, 0, callback);
    }

    public static void fadeIn(int interval, Function callback) {
        Engine.getScreen().fadeIn(interval, callback);
    }

    /**
     * Calls the screen's callback-free fadeIn, not the callback form with a null callback;
     * fadeIn() below goes here with interval 0.
     */
    public static void fadeIn(int interval) {
        Engine.getScreen().fadeIn(interval);
    }

    /**
     * Interval 0 with a callback, through the two-argument form.
     */
    public static void fadeIn(Function callback) {
        Cartridge.fadeIn(0, callback);
    }

    public static void fadeIn() {
        Cartridge.fadeIn(0);
    }

    /**
     * All three draw from the engine's single random source, so they share one sequence.
     */
    public static int getRandomInt(int bound) {
        return Engine.getRandom().nextInt(bound);
    }

    public static float getRandomFloat() {
        return Engine.getRandom().nextFloat();
    }

    public static double getRandomDouble() {
        return Engine.getRandom().nextDouble();
    }

    // Cyclable
    @Override
    public void cycle() {}

    /**
     * Registers the function handler when the cartridge itself is included; an override that skips
     * super.included() leaves that handler outside the engine's cycled set.
     */
    @Override
    public void included() {
        Cartridge.include(this.functionHandler);
    }

    /**
     * Removes the handler on exclusion; an override should call super.excluded() so that included
     * and excluded stay paired.
     */
    @Override
    public void excluded() {
        Cartridge.exclude(this.functionHandler);
    }

    // Inputtable
    @Override
    public abstract void inputPress(byte port, byte button);

    /**
     * Paired with inputPress, with the same port and button codes.
     */
    @Override
    public abstract void inputRelease(byte port, byte button);

    // Clickable
    @Override
    public abstract void mousePress(int x, int y, byte button);

    /**
     * Paired with mousePress, with the same pointer position and button code.
     */
    @Override
    public abstract void mouseRelease(int x, int y, byte button);

    /**
     * Receives the scroll amount together with the pointer position.
     */
    @Override
    public abstract void mouseScroll(int x, int y, int scroll);

    // Renderable
    @Override
    public abstract boolean render();
}
