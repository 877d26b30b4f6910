/*
 * Holds the three strings that identify a player's match session (target, match key and player
 * key) and stores them in one encrypted file. save joins them with a single separator and writes
 * the encrypted result. load reverses this, and on any unreadable or malformed content it calls
 * expire, which clears the fields and deletes the file.
 */
package game.match;

import engine.kernel.utility.FileManager;

import game.Game;

public class Session {
    private static final String filename = "session.dps";
    /**
     * Separator placed between the fields; load splits on it, so a field that contains this
     * character would fail the three-field check.
     */
    private static final String and = String.valueOf((char) 28);

    public static final int keyPrefixLength = 14;

    private static final String symbols =
            "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    private String target;
    private String matchKey;
    private String playerKey;

    public String getTarget() { return(target); }
    public String getMatchKey() { return(matchKey); }
    public String getPlayerKey() { return(playerKey); }

    public void set(String target, String matchKey, String playerKey) {
        this.target = target;
        this.matchKey = matchKey;
        this.playerKey = playerKey;
    }

    public boolean solveSet() {
        if(target != null && matchKey != null && playerKey != null) {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * Erases any existing file, then writes the three fields as one encrypted string.
     */
    public void save() throws Exception {
        FileManager.erase(filename);

        StringBuilder sb = new StringBuilder();
        sb.append(target);
        sb.append(and);
        sb.append(matchKey);
        sb.append(and);
        sb.append(playerKey);
        FileManager.write(filename, Game.encrypt(sb.toString()));
        sb.setLength(0);
    }

    public void load() {
        // When the file is missing, any values already set are left unchanged.
        if(!FileManager.fileExists(filename)) { return; }

        try {
            String[] data = Game.decrypt(FileManager.read(filename)).
                    split(and);
            // String.split drops trailing empty parts, so content such as "a<sep>b<sep>" yields
            // two parts and expires the session.
            if(data.length != 3 || data[0].length() == 0 ||
                    data[1].length() == 0 || data[2].length() == 0) {
                expire();
                return;
            }
            target = data[0];
            matchKey = data[1];
            playerKey = data[2];
        } catch(Exception ex) {
            expire();
            return;
        }
    }

    public void expire() {
        target = null;
        matchKey = null;
        playerKey = null;
        if(FileManager.fileExists(filename)) {
            FileManager.delete(filename);
        }
    }

    /**
     * Returns the current time as decimal text followed by length characters drawn from the 36
     * symbols; a length of 0 gives only the time.
     */
    public static String generateKey(int length) {
        String key = String.valueOf(Game.getTime());

        for(int i = 0; i < length; i++) {
            key += symbols.charAt(Game.getRandomInt(symbols.length()));
        }

        return(key);
    }
}
