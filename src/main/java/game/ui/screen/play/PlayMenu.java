package game.ui.screen.play;

import engine.kernel.Cyclable;

import game.Data;
import game.Data.Palettes;
import game.Game;
import game.constant.Tiles;
import game.netcode.ClientMatchNetcode;
import game.ui.ControlIcon;
import game.ui.UIContainer;
import game.ui.container.BinaryDialog;
import game.ui.container.Box;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;
import game.ui.screen.play.character.FightMenu;
import game.ui.screen.play.item.UseMenu;

public class PlayMenu extends Menu implements Cyclable {

	/**
	 * The slide-in runs frames 0 to showFrameCount, moving each box by 2^(showFrameCount - frame)
	 * pixels. With 3 that is 8+4+2+1 = 15, which must equal showFrameOffset so the boxes end
	 * exactly at their resting positions.
	 */
	private static final int showFrameCount = 3;
	private static final int showFrameOffset = 15;
	private static final int showFrameInterval = 4;

	private static final int endDialogWidth = 128;
	/**
	 * On YES the play menu is hidden before the turn end request goes out, so no menu option can
	 * be used after the turn has been given up.
	 */
	private BinaryDialog endDialog = new BinaryDialog(88, 92, endDialogWidth, this, "End turn?", "YES", "NO") {
		@Override
		public void action() {
			super.action();
			// hide menu
			Game.playScreen.hideMenu();
			// send turn end request to server and hide!
			Game.clientSend(ClientMatchNetcode.createTurnEndRequest());
			hide();
		}
	};

	private UseMenu useMenu;
	private FightMenu fightMenu;

	private Box moveBox;
	private Box digBox;
	private Box useBox;
	private Box fightBox;

	private ControlIcon moveIcon;
	private ControlIcon digIcon;
	private ControlIcon useIcon;
	private ControlIcon fightIcon;

	private boolean showAnimation;
	private long showFrameCycle;
	private int showFrame;

	public PlayMenu(int x, int y) {
		super(x, y);

		// Box positions set here are placeholders. show() overwrites moveBox/digBox x and
		// useBox/fightBox y every time it runs, so only the other axis set here lasts.
		moveBox = new Box(0, this.y - 12, 64, 24, Palettes.uiInteractiveBox);
		digBox = new Box(0, this.y - 12, 64, 24, Palettes.uiInteractiveBox);
		useBox = new Box(this.x - 32, 0, 64, 24, Palettes.uiInteractiveBox);
		fightBox = new Box(this.x - 32, 0, 64, 24, Palettes.uiInteractiveBox);
		moveBox.show();
		digBox.show();
		useBox.show();
		fightBox.show();

		useMenu = new UseMenu(88, 84);
		fightMenu = new FightMenu(88, 52);

		moveIcon = new ControlIcon(this.x - 24, this.y - 4, (byte) 0);
		digIcon = new ControlIcon(this.x + 16, this.y - 4, (byte) 1);
		useIcon = new ControlIcon(this.x - 4, this.y - 24, (byte) 2);
		fightIcon = new ControlIcon(this.x - 4, this.y + 16, (byte) 3);

		// Submenus and the end dialog are children of this menu. hide() and render() also handle
		// them explicitly.
		setChildren(new UIContainer[] {useMenu, fightMenu, endDialog});

		showAnimation = false;
		showFrameCycle = 0;
		showFrame = 0;

		// default select move option
		setDefaultSelection(3);

	}
	public UseMenu getUseMenu() {
		return useMenu;
	}
	public FightMenu getFightMenu() {
		return fightMenu;
	}

	// reload all options, recursive
	public void reloadOptions(boolean reselect) {
		super.reloadOptions(reselect);
		// Only submenus that are visible get reloaded. Hidden ones reload their options when shown
		// again.
		if (useMenu.isVisible()) {
			useMenu.reloadOptions(reselect);
		}
		if (fightMenu.isVisible()) {
			fightMenu.reloadOptions(reselect);
		}
	}

	/**
	 * Backing out of the top play menu never just closes it. It always asks whether to end the
	 * turn.
	 */
	public void back() {
		// calls end turn dialog
		endDialog.call();
	}

	public void included() {
		// nOp
	}

	public void excluded() {
		// nOp
	}

	public void cycle() {
		// if not visible
		if (!isVisible()) {
			return;
		}

		// A step runs only while the cycle count has not passed showFrameCycle. Each step pushes
		// that limit forward by showFrameInterval until the last frame is done.
		if (showAnimation && Game.getCycle() <= showFrameCycle) {
			// move all boxes depending on current frame
			moveBox.x -= (int) Math.pow(2, showFrameCount - showFrame);
			digBox.x += (int) Math.pow(2, showFrameCount - showFrame);
			useBox.y -= (int) Math.pow(2, showFrameCount - showFrame);
			fightBox.y += (int) Math.pow(2, showFrameCount - showFrame);
			// if last showFrame showed
			if (showFrame >= showFrameCount) {
				// finish animation
				showAnimation = false;
			} else {
				// else set next frame cycle
				showFrameCycle = Game.getCycle() + showFrameInterval;
				// and increase frame
				showFrame++;
			}
		}

	}

	public void inputPress(byte port, byte button) {
		super.inputPress(port, button);
		switch(button) {
		// Button 6 is the one labelled LOOK in instructions(). It leaves the menu for the look
		// cursor and returns early, so refresh() is skipped.
		case 6:
			// look
			game.map.character.Character character = Game.match.getSelf().getCharacter();
			// add own marker at character position
			Game.match.getCave().addMarker(character.x, character.y,
					Game.match.getSelf().getMarker());
			// deactivate character
			character.setActive(false);
			// hide menu
			Game.playScreen.hideMenu();
			// show and focus look cursor
			Game.playScreen.getLookCursor().show();
			Game.playScreen.getLookCursor().focus();
			// send player is looking
			Game.clientSend(ClientMatchNetcode.createLooking(true));
			// return, no refresh wanted
			return;

		// Any other button is forwarded to the play screen, and icons are refreshed afterwards
		// because that input may change the state they show.
		default:
			// call input press on main play screen
			Game.playScreen.inputPress(port, button);

			// refresh
			refresh();
			break;
		}
	}
	public void inputRelease(byte port, byte button) {
		super.inputRelease(port, button);
		// call input release on main play screen
		Game.playScreen.inputRelease(port, button);
	}

	// select default selection on focus
	public void focus() {
		super.focus();
		// Focus restores the remembered selection rather than keeping whatever was selected last.
		select(solveSelected());
	}

	// refresh also icons
	public void refresh() {
		super.refresh();
		moveIcon.refresh();
		digIcon.refresh();
		useIcon.refresh();
		fightIcon.refresh();
	}

	// start show animation and play sound
	public void show() {
		super.show();
		// start showing animation
		showAnimation = true;
		// showFrame is reset along with the cycle, so calling show() again restarts the slide from
		// the offset positions.
		showFrameCycle = Game.getCycle() + showFrameInterval;
		showFrame = 0;
		// play sound
		Game.playSoundEffect(Data.SoundEffects.uiMenu, (byte) 0, true);

		// apply show frame offset to boxes
		moveBox.x = x - 96 + showFrameOffset;
		digBox.x = x + 32 - showFrameOffset;
		useBox.y = y - 56 + showFrameOffset;
		fightBox.y = y + 32 - showFrameOffset;
	}
	public void hide() {
		// Submenus are hidden before this menu, so none stays visible over a hidden parent.
		useMenu.hide();
		fightMenu.hide();
		super.hide();
	}

	public boolean render() {
		// if not visible
		if (!isVisible()) {
			return false;
		}
		// Boxes are drawn first so the option text and icons land on top of them. Submenus and the
		// end dialog are drawn last so they cover the ring.
		moveBox.render();
		digBox.render();
		useBox.render();
		fightBox.render();
		super.render();
		moveIcon.render();
		digIcon.render();
		useIcon.render();
		fightIcon.render();
		useMenu.render();
		fightMenu.render();
		endDialog.render();
		return true;
	}

	protected void instructions() {
		super.instructions();
		instructions.add((byte) 7, "MENU");
		instructions.add((byte) 8, "CHAT");
		instructions.add((byte) 6, "LOOK");
		instructions.add((byte) 4, "SELECT");
		instructions.add((byte) 5, "DONE");
	}

	protected void loadOptions() {
		game.map.character.Character character = Game.match.getSelf().getCharacter();

		// use
		add(new MenuOption(this, 0, 0, "USE", character.getInventory().hasSupplies()) {
			public void action() {
				super.action();
				// show use menu
				useMenu.show();
				// focus use menu
				useMenu.focus();
			}
			public void moveUp() {
				// nOp
			}
			public void moveRight() {
				parent.select(1);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveDown() {
				parent.select(2);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveLeft() {
				parent.select(3);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void select() {
				super.select();
				// change use box palette
				useBox.setPaletteId(Palettes.uiSelectedBox);
			}
			public void unselect() {
				super.unselect();
				// change use box palette
				useBox.setPaletteId(Palettes.uiInteractiveBox);
			}
			public boolean render() {
				// Text is anchored to the box each frame, so the option follows the box while it
				// slides. The icon after the text is 8 px per character: 16 + 3*8 + 8 leaves 16 px
				// on both sides of the 64 px box.
				setCoordinates(useBox.x + 16, useBox.y + 8);
				if (isEnabled()) {
					if (isSelected()) {
						// use palette
						Game.palette(Palettes.uiIconUse);
					}
					else {
						// interactive unselected
						Game.palette(Palettes.uiInteractiveText);
					}
				}
				else {
					Game.palette(Palettes.uiBlack);
				}
				// draw use inserted after text
				Game.draw(Data.Tilesets.game.get(Tiles.gameActionUse), x + (getValue().length() * 8), y);
				return super.render();
			}
			// remove cursor render
			protected void drawCursor() {
				// nOp
			}
		});

		// dig or mine
		if (character.getEquipment().getTool() != null) {
			add(new MenuOption(this, 0, 0, "MINE", true) {
				public void action() {
					super.action();
					// hide menu
					Game.playScreen.hideMenu();
					// show and focus mine cursor
					Game.playScreen.getMineCursor().show();
					Game.playScreen.getMineCursor().focus();
				}
				public void moveUp() {
					parent.select(0);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void moveRight() {
					// nOp
				}
				public void moveDown() {
					parent.select(2);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void moveLeft() {
					parent.select(3);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void select() {
					super.select();
					// change dig box palette
					digBox.setPaletteId(Palettes.uiSelectedBox);
				}
				public void unselect() {
					super.unselect();
					// change dig box palette
					digBox.setPaletteId(Palettes.uiInteractiveBox);
				}
				public boolean render() {
					// The offset is 12 instead of DIG's 16 because "MINE" is one character longer.
					// 12 + 32 + 8 leaves 12 px on each side of the box.
					setCoordinates(digBox.x + 12, digBox.y + 8);
					if (isEnabled()) {
						if (isSelected()) {
							// item palette
							Game.palette(Palettes.uiItemPickaxe);
						}
						else {
							// interactive unselected
							Game.palette(Palettes.uiInteractiveText);
						}
					}
					else {
						Game.palette(Palettes.uiBlack);
					}
					// draw pickaxe
					Game.draw(Data.Tilesets.game.get(Tiles.gameItemPickaxe), x + (getValue().length() * 8), y);
					return super.render();
				}
				// remove cursor render
				protected void drawCursor() {
					// nOp
				}
			});
		}
		// no tool, dig
		else {
			// DIG needs at least one MP. MINE, with a tool equipped, is always enabled.
			add(new MenuOption(this, 0, 0, "DIG", character.getMp() > 0) {
				public void action() {
					super.action();
					// hide menu
					Game.playScreen.hideMenu();
					// show and focus dig cursor
					Game.playScreen.getDigCursor().show();
					Game.playScreen.getDigCursor().focus();
				}
				public void moveUp() {
					parent.select(0);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void moveRight() {
					// nOp
				}
				public void moveDown() {
					parent.select(2);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void moveLeft() {
					parent.select(3);
					// play sound
					Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
							true);
				}
				public void select() {
					super.select();
					// change dig box palette
					digBox.setPaletteId(Palettes.uiSelectedBox);
				}
				public void unselect() {
					super.unselect();
					// change dig box palette
					digBox.setPaletteId(Palettes.uiInteractiveBox);
				}
				public boolean render() {
					setCoordinates(digBox.x + 16, digBox.y + 8);
					if (isEnabled()) {
						if (isSelected()) {
							// dig palette
							Game.palette(Palettes.uiIconDig);
						}
						else {
							// interactive unselected
							Game.palette(Palettes.uiInteractiveText);
						}
					}
					else {
						Game.palette(Palettes.uiBlack);
					}
					// draw dig
					Game.draw(Data.Tilesets.game.get(Tiles.gameActionDig), x + (getValue().length() * 8), y);
					return super.render();
				}
				// remove cursor render
				protected void drawCursor() {
					// nOp
				}
			});
		}

		// fight
		boolean canFight = Game.match.getNeighbours().size() > 0 && character.getFp() > 0;
		add(new MenuOption(this, 0, 0, "FIGHT", canFight) {
			public void action() {
				super.action();
				// show menu
				fightMenu.show();
				// focus fight menu
				fightMenu.focus();
			}
			public void moveUp() {
				parent.select(0);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveRight() {
				parent.select(1);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveDown() {
				// nOp
			}
			public void moveLeft() {
				parent.select(3);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void select() {
				super.select();
				// change fight box palette
				fightBox.setPaletteId(Palettes.uiSelectedBox);
			}
			public void unselect() {
				super.unselect();
				// change fight box palette
				fightBox.setPaletteId(Palettes.uiInteractiveBox);
			}
			public boolean render() {
				// An offset of 8 fits the five-letter label: 8 + 40 + 8 leaves 8 px on each side
				// of the 64 px box.
				setCoordinates(fightBox.x + 8, fightBox.y + 8);
				if (isEnabled()) {
					if (isSelected()) {
						// fight palette
						Game.palette(Palettes.uiIconFight);
					}
					else {
						// interactive unselected
						Game.palette(Palettes.uiInteractiveText);
					}
				}
				else {
					Game.palette(Palettes.uiBlack);
				}
				// draw fight inserted after text
				Game.draw(Data.Tilesets.game.get(Tiles.gameActionFight), x + (getValue().length() * 8), y);
				return super.render();
			}
			// remove cursor render
			protected void drawCursor() {
				// nOp
			}
		});
		// if menu is open and disabled, go back
		if (!canFight && fightMenu.isFocused()) {
			fightMenu.back();
		}

		// move
		add(new MenuOption(this, 0, 0, "MOVE", character.getMp() > 0) {
			public void action() {
				super.action();
				// hide menu
				Game.playScreen.hideMenu();
				// show and focus move cursor
				Game.playScreen.getMoveCursor().show();
				Game.playScreen.getMoveCursor().focus();
			}
			public void moveUp() {
				parent.select(0);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveRight() {
				parent.select(1);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveDown() {
				parent.select(2);
				// play sound
				Game.playSoundEffect(Data.SoundEffects.menuMove1, (byte) 0,
						true);
			}
			public void moveLeft() {
				// nOp
			}
			public void select() {
				super.select();
				// change move box palette
				moveBox.setPaletteId(Palettes.uiSelectedBox);
			}
			public void unselect() {
				super.unselect();
				// change move box palette
				moveBox.setPaletteId(Palettes.uiInteractiveBox);
			}
			public boolean render() {
				setCoordinates(moveBox.x + 12, moveBox.y + 8);
				if (isEnabled()) {
					if (isSelected()) {
						// move palette
						Game.palette(Palettes.uiIconMove);
					}
					else {
						// interactive unselected
						Game.palette(Palettes.uiInteractiveText);
					}
				}
				else {
					Game.palette(Palettes.uiBlack);
				}
				// draw move
				Game.draw(Data.Tilesets.game.get(Tiles.gameActionMove), x + (getValue().length() * 8), y);
				return super.render();
			}
			// remove cursor render
			protected void drawCursor() {
				// nOp
			}
		});
	}
}
