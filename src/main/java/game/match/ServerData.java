/*
 * Keeps the per-match state the server tracks: one ClientStorage per client id, plus the turn, the
 * theme and the current battle. fetchStorage creates a client's storage the first time it is asked
 * for, so callers never get null, and deleteStorage drops it. Battle ids and hits use -1 to mean
 * "unset". solveBattleSet and solveBattleReady read those sentinels, and endBattle clears them
 * before it runs the registered callbacks. reset puts the match back to its starting state but
 * keeps the storages themselves.
 */
package game.match;

import engine.kernel.function.FunctionCluster;
import engine.kernel.type.geometry.IntPoint2d;
import engine.kernel.type.list.IntList;

import game.constant.ItemType;

import java.util.ArrayList;
import java.util.List;

public class ServerData {
    /**
     * Per-client record. cid never changes after construction, and it is the value that
     * fetchStorage and deleteStorage match on.
     */
    public class ClientStorage {
        private int cid;
        private boolean loaded;
        private int coin;
        private List<ItemType> bundle;
        private IntList revealedCids;
        /**
         * Both lists hold cell positions, and nothing stops the same cell from being added twice.
         */
        private List<IntPoint2d> shines;
        private List<IntPoint2d> crosses;

        public ClientStorage(int cid) {
            this.cid = cid;
            loaded = false;
            coin = 0;
            bundle = new ArrayList<ItemType>();
            revealedCids = new IntList();
            shines = new ArrayList<IntPoint2d>();
            crosses = new ArrayList<IntPoint2d>();
        }

        public boolean isLoaded() { return(loaded); }

        public int getCoin() { return(coin); }
        public List<ItemType> getBundle() { return(bundle); }
        public IntList getRevealedCids() { return(revealedCids); }
        public List<IntPoint2d> getShines() { return(shines); }
        public List<IntPoint2d> getCrosses() { return(crosses); }

        public void setLoaded(boolean loaded) { this.loaded = loaded; }

        /**
         * Adds an amount that may be negative and returns the new total; for example, a coin of 5
         * followed by addCoin(-2) returns 3.
         */
        public int addCoin(int coin) { return(this.coin += coin); }

        public boolean hasShine(int cx, int cy) {
            for(IntPoint2d shine : shines) {
                if(shine.equals(cx, cy)) {
                    return(true);
                }
            }
            return(false);
        }

        public boolean hasCross(int cx, int cy) {
            for(IntPoint2d cross : crosses) {
                if(cross.equals(cx, cy)) {
                    return(true);
                }
            }
            return(false);
        }

        public void addShine(int cx, int cy) {
            shines.add(new IntPoint2d(cx, cy));
        }

        public void addCross(int cx, int cy) {
            crosses.add(new IntPoint2d(cx, cy));
        }

        /**
         * Removes at most one shine and one cross at the cell, the first match in each list, so a
         * cell added twice survives one call.
         */
        public void removeSignals(int cx, int cy) {
            for(int i = 0; i < shines.size(); i++) {
                if(shines.get(i).equals(cx, cy)) {
                    shines.remove(i);
                    break;
                }
            }
            for(int i = 0; i < crosses.size(); i++) {
                if(crosses.get(i).equals(cx, cy)) {
                    crosses.remove(i);
                    break;
                }
            }
        }

        /**
         * Clears the load flag and the signals, but leaves coin and bundle as they are.
         */
        public void reset() {
            loaded = false;
            revealedCids.clear();
            shines.clear();
            crosses.clear();
        }
    }

    private ArrayList<ClientStorage> storages;
    /**
     * Checked before the linear scan; it is set only when fetchStorage creates a storage, not when
     * it finds an existing one.
     */
    private ClientStorage lastStorage;

    /**
     * Starts at -1 in the constructor and is not touched by reset, so it carries across rounds.
     */
    public int lastThemeId;
    public int turn;

    /**
     * The same -1 that resetBattleData stores in both hit fields and that solveBattleReady tests
     * for.
     */
    public static final byte nullBattleSwing = -1;

    public int battleAttackerCid;
    public int battleDefenderCid;
    public byte battleAttackerHit;
    public byte battleDefenderHit;
    public int battleAfterTime;

    public FunctionCluster battleCallbacks;

    public ServerData() {
        storages = new ArrayList<ClientStorage>();
        lastThemeId = -1;
        battleCallbacks = new FunctionCluster();

        reset();
    }

    /**
     * Never returns null: an unknown cid appends a fresh unloaded storage with zero coin, so a
     * lookup also registers the client.
     */
    public ClientStorage fetchStorage(int cid) {
        if(lastStorage != null && lastStorage.cid == cid) {
            return(lastStorage);
        } else {
            for(ClientStorage storage : storages) {
                if(storage.cid == cid) {
                    return(storage);
                }
            }

            ClientStorage newStorage = new ClientStorage(cid);
            storages.add(newStorage);
            lastStorage = newStorage;

            return(newStorage);
        }
    }

    /**
     * Clears the cache first so fetchStorage cannot hand back the removed storage; only the first
     * storage with this cid is removed.
     */
    public void deleteStorage(int cid) {
        if(lastStorage != null && lastStorage.cid == cid) {
            lastStorage = null;
        }

        for(int i = 0; i < storages.size(); i++) {
            if(storages.get(i).cid == cid) {
                storages.remove(i);
                break;
            }
        }
    }

    /**
     * Returns true when there are no storages, so an empty match counts as loaded.
     */
    public boolean solveAllLoaded() {
        for(ClientStorage storage : storages) {
            if(!storage.isLoaded()) {
                return(false);
            }
        }

        return(true);
    }

    public void unsetSignals(int cx, int cy) {
        for(ClientStorage storage : storages) {
            storage.removeSignals(cx, cy);
        }
    }

    public boolean solveBattleSet() {
        if(battleAttackerCid != -1 && battleDefenderCid != -1) {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * Needs both combatants and both hits set; a hit still at -1 keeps this false.
     */
    public boolean solveBattleReady() {
        if(solveBattleSet() &&
                battleAttackerHit != -1 && battleDefenderHit != -1) {
            return(true);
        } else {
            return(false);
        }
    }

    public boolean solveClientFighting(int cid) {
        if(solveBattleSet() &&
                (battleAttackerCid == cid || battleDefenderCid == cid)) {
            return(true);
        } else {
            return(false);
        }
    }

    /**
     * The battle data is cleared before the callbacks run, so they see no current battle; the
     * callbacks stay registered until reset.
     */
    public void endBattle() {
        resetBattleData();
        battleCallbacks.call();
    }

    private void resetBattleData() {
        battleAttackerCid = -1;
        battleDefenderCid = -1;
        battleAttackerHit = -1;
        battleDefenderHit = -1;
        battleAfterTime = 0;
    }

    /**
     * Unlike endBattle, this discards the callbacks without calling them, resets each storage in
     * place and drops the cache.
     */
    public void reset() {
        resetBattleData();
        battleCallbacks.clear();
        for(ClientStorage storage : storages) {
            storage.reset();
        }
        lastStorage = null;
        turn = 0;
    }
}
