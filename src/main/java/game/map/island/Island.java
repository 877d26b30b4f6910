/*
 * Builds a fixed tile picture of one island from a square grid of cave cells, then draws it on
 * every render call while advancing a shared beach animation counter. The constructor runs its
 * passes in a set order. First, addForest lays one forest tile per occupied cell, offset one row
 * and one column into the tile grid, plus a cliff or cave tile under each southern rim. Next, the
 * four find*Edges scans measure that outline. Finally, each remaining empty tile becomes plain
 * beach, an animated shore piece from addBeach, or stays null as open water. IslandTile reads the
 * frame counter back through getFrame when it draws.
 */
package game.map.island;

import engine.kernel.type.geometry.IntPoint2d;
import engine.video.render.Renderable;

import game.constant.IslandTheme;
import game.constant.Tiles;
import game.map.cave.Cell;

/**
 * The inherited x and y serve as the origin that every IslandTile adds its own offset to when
 * drawing.
 */
public class Island extends IntPoint2d implements Renderable {
    /**
     * Number of render calls each beach animation frame is held for before moving to the next
     * entry of Tiles.islandBeachFrames.
     */
    private static final int frameDelay = 15;

    private IslandTheme theme;
    private Cell[][] cells;
    /**
     * Cell coordinates, not tile coordinates, of the cell whose cliff is drawn as a cave opening.
     */
    private IntPoint2d entrance;
    /**
     * Last valid cell index, used as the bound on both axes, so the cell grid is treated as
     * square.
     */
    private int cellsEdge;
    /**
     * Forest, cliff and beach tiles; null entries are water and are skipped when drawing.
     */
    private IslandTile[][] tiles;
    private int tilesEdge;
    /**
     * Index into Tiles.islandBeachFrames, read by animated tiles through getFrame.
     */
    private int frame;
    /**
     * Render calls counted since frame last advanced.
     */
    private int frameTime;

    public Island(IslandTheme theme, Cell[][] cells, int entranceX, int entranceY) {
        this.theme = theme;
        this.cells = cells;
        this.entrance = new IntPoint2d(entranceX, entranceY);
        this.cellsEdge = this.cells.length - 1;

        // The grid has three extra rows and columns. Index 0 leaves a beach border west and north
        // of the cells, cells sit at 1..n, cliffs can reach n+1, and n+2 leaves room for beach
        // below a cliff. Example: n = 4 gives a 7x7 grid with cells at 1..4, cliffs down to row 5
        // and beach down to row 6.
        this.tiles = new IslandTile[this.cells.length + 3][this.cells.length + 3];
        this.tilesEdge = this.tiles.length - 1;
        for (int y = 0; y < this.cells.length; y++) {
            for (int x = 0; x < this.cells[y].length; x++) {
                if (this.cells[y][x] != null) {
                    this.addForest(x, y);
                }
            }
        }
        // These arrays give the outline of the forest and cliff tiles: the first and last occupied
        // column per row, and the first and last occupied row per column, with -1 for an empty
        // line.
        int[] westEdges = this.findWestEdges(this.tiles);
        int[] eastEdges = this.findEastEdges(this.tiles);
        int[] northEdges = this.findNorthEdges(this.tiles);
        int[] southEdges = this.findSouthEdges(this.tiles);

        // Beach tiles go into this copy so that the neighbour checks in addBeach, which read
        // this.tiles, still see only forest and cliff. Writing into this.tiles directly would let
        // each new beach tile count as land for the tiles scanned after it, widening the shore.
        IslandTile[][] tilesCopy = new IslandTile[this.tiles.length][this.tiles.length];
        for (int y = 0; y < this.tiles.length; y++) {
            for (int x = 0; x < this.tiles[y].length; x++) {
                tilesCopy[y][x] = this.tiles[y][x];
            }
        }

        // Empty tiles inside the forest outline become plain beach, the rest get a shore edge
        for (int y = 0; y < this.tiles.length; y++) {
            for (int x = 0; x < this.tiles[y].length; x++) {
                if (this.tiles[y][x] == null) {
                    // A tile counts as inside only if it lies between its row's west and east
                    // edges and also between its column's north and south edges. For example, a
                    // notch between two forest arms, with forest above and below it in the same
                    // column, becomes non-animated beach. An empty row has both edges at -1, so
                    // none of its tiles qualify.
                    if (x >= westEdges[y] && x <= eastEdges[y] && y >= northEdges[x] && y <= southEdges[x]) {
                        tilesCopy[y][x] = new IslandTile(x, y, this, this.theme.beachPaletteId, Tiles.islandBeachC, false);
                    } else {
                        this.addBeach(tilesCopy, x, y);
                    }
                }
            }
        }
        // From here on the tile grid includes the beach.
        this.tiles = tilesCopy;

        this.frame = 0;
        this.frameTime = 0;
    }

    public IslandTheme getTheme() {
        return this.theme;
    }

    /**
     * Cells per side of the cell grid, not the tile grid, which is three larger.
     */
    public int getSize() {
        return this.cells.length;
    }

    public IntPoint2d getEntrance() {
        return this.entrance;
    }

    public int getFrame() {
        return this.frame;
    }

    /**
     * Draws every non-null tile in row order, then counts this call toward the beach animation.
     * After 15 calls the frame moves on, wrapping to 0 past the last entry of
     * Tiles.islandBeachFrames. The frame advances only after the drawing loop, so all tiles in one
     * call share the same frame.
     */
    @Override
    public boolean render() {
        for (int y = 0; y < this.tiles.length; y++) {
            for (int x = 0; x < this.tiles[y].length; x++) {
                if (this.tiles[y][x] != null) {
                    this.tiles[y][x].render();
                }
            }
        }
        this.frameTime++;
        if (this.frameTime >= Island.frameDelay) {
            this.frame = (this.frame + 1) % Tiles.islandBeachFrames.length;
            this.frameTime = 0;
        }
        return false;
    }

    /**
     * Chooses a forest piece for cell (cx, cy) and stores it at tile (cx+1, cy+1). An empty west
     * side is checked before east, and both before north and south, so a one-cell-wide column with
     * nothing north gets the NW piece. Only when all four sides are occupied is a diagonal
     * checked, giving an inner corner in the order CNW, CNE, CSW, CSE. A fully surrounded cell
     * gets the centre piece. Cells on the grid border count as having empty neighbours outward.
     */
    private void addForest(int cx, int cy) {
        if (this.nocellW(cx, cy)) {
            if (this.nocellN(cx, cy)) {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestNW, false);
            } else if (this.nocellS(cx, cy)) {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestSW, false);
            } else {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestW, false);
            }
        } else if (this.nocellE(cx, cy)) {
            if (this.nocellN(cx, cy)) {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestNE, false);
            } else if (this.nocellS(cx, cy)) {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestSE, false);
            } else {
                this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestE, false);
            }
        } else if (this.nocellN(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestN, false);
        } else if (this.nocellS(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestS, false);
        } else if (this.nocellNW(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestCNW, false);
        } else if (this.nocellNE(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestCNE, false);
        } else if (this.nocellSW(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestCSW, false);
        } else if (this.nocellSE(cx, cy)) {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestCSE, false);
        } else {
            this.tiles[cy + 1][cx + 1] = new IslandTile(cx + 1, cy + 1, this, this.theme.foliagePaletteId, Tiles.islandForestC, false);
        }
        // Every cell with an empty cell to the south gets a cliff, drawn in the tile row directly
        // below the forest tile.
        if (this.nocellS(cx, cy)) {
            this.addCliff(cx, cy);
        }
    }

    /**
     * Writes the tile one row below the cell's forest tile, using the cave tile for the entrance
     * cell. addForest calls this only when the south neighbour is empty, so an entrance cell with
     * another cell below it shows no cave.
     */
    private void addCliff(int cx, int cy) {
        if (cx == this.entrance.x && cy == this.entrance.y) {
            this.tiles[cy + 2][cx + 1] = new IslandTile(cx + 1, cy + 2, this, this.theme.cavePaletteId, Tiles.islandCave, false);
        } else {
            this.tiles[cy + 2][cx + 1] = new IslandTile(cx + 1, cy + 2, this, this.theme.cavePaletteId, Tiles.islandCliff, false);
        }
    }

    /**
     * Picks a shore piece for an empty tile from which of its eight neighbours are filled, and
     * writes it to the given grid. Filled opposite sides give plain centre beach, two adjacent
     * filled sides give an inner corner, and a single filled side gives a straight edge. Diagonals
     * refine these cases or, when alone, give an outer corner; for example, only SE filled gives
     * islandBeachNW. With no filled neighbour nothing is written and the tile stays null water.
     * Every piece except the centre is animated.
     */
    private void addBeach(IslandTile[][] tiles, int tx, int ty) {
        if (this.tileW(tx, ty)) {
            if (this.tileE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachC, false);
            } else if (this.tileN(tx, ty)) {
                if (this.tileS(tx, ty)) {
                    tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachC, false);
                } else {
                    tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSE, true);
                }
            } else if (this.tileS(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNE, true);
            } else if (this.tileNE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSE, true);
            } else if (this.tileSE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNE, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachE, true);
            }
        } else if (this.tileE(tx, ty)) {
            if (this.tileN(tx, ty)) {
                if (this.tileS(tx, ty)) {
                    tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachC, false);
                } else {
                    tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSW, true);
                }
            } else if (this.tileS(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNW, true);
            } else if (this.tileNW(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSW, true);
            } else if (this.tileSW(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNW, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachW, true);
            }
        } else if (this.tileN(tx, ty)) {
            if (this.tileS(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachC, false);
            } else if (this.tileSW(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSE, true);
            } else if (this.tileSE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCSW, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachS, true);
            }
        } else if (this.tileS(tx, ty)) {
            if (this.tileNW(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNE, true);
            } else if (this.tileNE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachCNW, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachN, true);
            }
        } else if (this.tileNW(tx, ty)) {
            if (this.tileSW(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachE, true);
            } else if (this.tileNE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachS, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachSE, true);
            }
        } else if (this.tileNE(tx, ty)) {
            if (this.tileSE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachW, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachSW, true);
            }
        } else if (this.tileSW(tx, ty)) {
            if (this.tileSE(tx, ty)) {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachN, true);
            } else {
                tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachNE, true);
            }
        } else if (this.tileSE(tx, ty)) {
            tiles[ty][tx] = new IslandTile(tx, ty, this, this.theme.beachPaletteId, Tiles.islandBeachNW, true);
        }
    }

    /**
     * The nocell checks treat positions beyond the cell grid as empty, so border cells receive
     * edge pieces; the bound test also keeps the array index in range.
     */
    private boolean nocellW(int cx, int cy) {
        if (cx != 0 && this.cells[cy][cx - 1] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellE(int cx, int cy) {
        if (cx != this.cellsEdge && this.cells[cy][cx + 1] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellN(int cx, int cy) {
        if (cy != 0 && this.cells[cy - 1][cx] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellS(int cx, int cy) {
        if (cy != this.cellsEdge && this.cells[cy + 1][cx] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellNW(int cx, int cy) {
        if (cx != 0 && cy != 0 && this.cells[cy - 1][cx - 1] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellNE(int cx, int cy) {
        if (cx != this.cellsEdge && cy != 0 && this.cells[cy - 1][cx + 1] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellSW(int cx, int cy) {
        if (cx != 0 && cy != this.cellsEdge && this.cells[cy + 1][cx - 1] != null) {
            return false;
        }
        return true;
    }

    private boolean nocellSE(int cx, int cy) {
        if (cx != this.cellsEdge && cy != this.cellsEdge && this.cells[cy + 1][cx + 1] != null) {
            return false;
        }
        return true;
    }

    /**
     * The tile checks use the opposite rule: positions beyond the tile grid count as unoccupied.
     * They read this.tiles, which during the beach pass still holds only forest and cliff tiles.
     */
    private boolean tileW(int tx, int ty) {
        if (tx > 0 && this.tiles[ty][tx - 1] != null) {
            return true;
        }
        return false;
    }

    private boolean tileE(int tx, int ty) {
        if (tx < this.tilesEdge && this.tiles[ty][tx + 1] != null) {
            return true;
        }
        return false;
    }

    private boolean tileN(int tx, int ty) {
        if (ty > 0 && this.tiles[ty - 1][tx] != null) {
            return true;
        }
        return false;
    }

    private boolean tileS(int tx, int ty) {
        if (ty < this.tilesEdge && this.tiles[ty + 1][tx] != null) {
            return true;
        }
        return false;
    }

    private boolean tileNW(int tx, int ty) {
        if (tx > 0 && ty > 0 && this.tiles[ty - 1][tx - 1] != null) {
            return true;
        }
        return false;
    }

    private boolean tileNE(int tx, int ty) {
        if (tx < this.tilesEdge && ty > 0 && this.tiles[ty - 1][tx + 1] != null) {
            return true;
        }
        return false;
    }

    private boolean tileSW(int tx, int ty) {
        if (tx > 0 && ty < this.tilesEdge && this.tiles[ty + 1][tx - 1] != null) {
            return true;
        }
        return false;
    }

    private boolean tileSE(int tx, int ty) {
        if (tx < this.tilesEdge && ty < this.tilesEdge && this.tiles[ty + 1][tx + 1] != null) {
            return true;
        }
        return false;
    }

    /**
     * Index of the first non-null entry in each row, or -1 if the row is empty.
     */
    private int[] findWestEdges(Object[][] grid) {
        int edges[] = new int[grid.length];
        for (int y = 0; y < edges.length; y++) {
            edges[y] = -1;
            for (int x = 0; x < grid[y].length; x++) {
                if (grid[y][x] != null) {
                    edges[y] = x;
                    break;
                }
            }
        }
        return edges;
    }

    /**
     * Index of the last non-null entry in each row, or -1 if the row is empty.
     */
    private int[] findEastEdges(Object[][] grid) {
        int edges[] = new int[grid.length];
        for (int y = 0; y < edges.length; y++) {
            edges[y] = -1;
            for (int x = grid[y].length - 1; x >= 0; x--) {
                if (grid[y][x] != null) {
                    edges[y] = x;
                    break;
                }
            }
        }
        return edges;
    }

    /**
     * First non-null row in each column, or -1. The result is sized by grid.length, which matches
     * the column count because the tile grid is built square.
     */
    private int[] findNorthEdges(Object[][] grid) {
        int edges[] = new int[grid.length];
        for (int x = 0; x < edges.length; x++) {
            edges[x] = -1;
            for (int y = 0; y < grid.length; y++) {
                if (grid[y][x] != null) {
                    edges[x] = y;
                    break;
                }
            }
        }
        return edges;
    }

    /**
     * Last non-null row in each column, or -1; sized the same way as the north edges.
     */
    private int[] findSouthEdges(Object[][] grid) {
        int edges[] = new int[grid.length];
        for (int x = 0; x < edges.length; x++) {
            edges[x] = -1;
            for (int y = grid.length - 1; y >= 0; y--) {
                if (grid[y][x] != null) {
                    edges[x] = y;
                    break;
                }
            }
        }
        return edges;
    }
}
