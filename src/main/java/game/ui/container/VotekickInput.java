/*
 * A modal vote prompt shown when a player drops. call puts the player's name in the caption, sets
 * the vote step from the player count and starts a 10-second wait with voting disabled. cycle
 * counts the wait down once per 60 cycles and then enables input. A press sends a votekick request
 * and disables input again until setValue reports a new tally that has not passed. refresh
 * rebuilds and centres either the prompt or the countdown text.
 */
package game.ui.container;

import engine.kernel.Cyclable;
import engine.kernel.utility.StringUtils;

import game.Data;
import game.Game;
import game.constant.Team;
import game.match.Player;
import game.netcode.ClientRosterNetcode;
import game.ui.ControlIcon;
import game.ui.Text;
import game.ui.TextArea;
import game.ui.VoteBar;

public class VotekickInput extends ModalContainer implements Cyclable {
	
	private boolean voted, enabled;
	private int time;
	private long nextTick;	
	/**
	 * Field initialisers run after the superclass constructor, so this.x, this.y and this.width
	 * already hold the values passed to it.
	 */
	private TextArea caption = new TextArea(this.x + 8, this.y + 8, 22, 4, 1, 0);
	/**
	 * The x coordinate starts at 0 and is recentred in refresh.
	 */
	private Text inputText = new Text(0, this.y + 40, true);
	private ControlIcon inputIcon = new ControlIcon(0, this.inputText.y, (byte)4);
	private VoteBar voteBar = new VoteBar(this.x + 16, this.y + 56, this.width - 32, 0.6f, 1);
	
	public static final int secondCount = 10, layoutWidth = 192, layoutHeight = 72;
	
	public VotekickInput(int x, int y) {
		super(x, y, VotekickInput.layoutWidth, VotekickInput.layoutHeight, true);
	}
	
	public boolean isPassed() {
		return this.voteBar.solvePassed();
	}

	//FUNCTIONS
	public void setValue(float value) {
		this.voteBar.setValue(value);
		// Once the bar reports passed, nothing is refreshed or re-enabled here, so input stays
		// off.
		if (!this.voteBar.solvePassed()) {
			this.refresh();
			// Input is re-enabled only after the initial wait has finished.
			this.enabled = this.time == 0;
		}
	}
	
	public void setVoted(boolean voted) {
		this.voted = voted;
		this.voteBar.setVoted(voted);
	}
	
	public void setPlayerCount(int playerCount) {
		// Each vote moves the bar by one share of the players; for example, 4 players gives a step
		// of 0.25.
		this.voteBar.setStep(1f / playerCount);
	}
	
	//TIMER
	public void call(Player player, int playerCount) {
		this.setPlayerCount(playerCount);
		
		this.caption.clear();
		// The name gets the character's team text colour when the player has a character, and
		// Team.none's colour otherwise.
		this.caption.add(new Text(
			StringUtils.replace("%0\nhas gone offline\nunexpectedly.", new String[] { String.valueOf((player.getCharacter() != null) ? player.getCharacter().getTeam().textColour : Team.none.textColour) + player.getName() + '\u012e' }),
			true
		));
		
		this.enabled = false;
		this.time = secondCount;
		this.nextTick = Game.getCycle() + 60;
		
		this.refresh();
		this.show();
		this.focus();
	}
	
	//CYCLABLE
	public void included() {}
	public void excluded() {}
	
	public void cycle() {
		// The time > 0 guard stops the countdown at zero, so input is enabled once per call.
		if (this.time > 0 && Game.getCycle() >= this.nextTick) {
			this.time--;
			if (this.time > 0) {
				this.nextTick += 60;
				this.refresh();
			} else {
				this.enabled = true;
				this.refresh();
			}
		}
	}
	
	//INPUTTABLE
	public void inputPress(byte port, byte button) {
		if (this.isTransitioning()) return;
		
		if (this.enabled) {
			switch (button) {
				case 4:
					// Button 4 votes only if the player has not yet voted, and button 5 withdraws
					// only if they have. Both send the same request message, and the return skips
					// the refresh below.
					if (!this.voted) {
						Game.clientSend(ClientRosterNetcode.createVotekickRequest());
						Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
						this.enabled = false;
					}
					return;
				case 5:
					if (this.voted) {
						Game.clientSend(ClientRosterNetcode.createVotekickRequest());
						Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
						this.enabled = false;
					}
					return;
					
				default: break;
			}
		}
		
		if (Game.hasLastEventSourceChanged()) this.refresh();
	}
	
	//REFRESHABLE
	public void refresh() {
		super.refresh();
		
		if (this.enabled) {
			if (this.voted) {
				this.inputIcon.setButton((byte)5);
				this.inputText.setValue("Press   to cancel.");
			} else {
				this.inputIcon.setButton((byte)4);
				this.inputText.setValue("Press   to kick.");
			}
			// This centres the text at 8 pixels per character. For example, "Press   to kick." is
			// 16 characters or 128 pixels, so x = this.x + 96 - 64 = this.x + 32.
			this.inputText.setCoordinates((this.x + this.width/2) - (this.inputText.getValue().length() * 8)/2, this.inputText.y);
			// The icon sits 48 pixels, or six characters, into the text, in the gap after "Press
			// ".
			this.inputIcon.setCoordinates(this.inputText.x + 48, this.inputIcon.y);
		} else {
			// When input is disabled and the wait is over, the text keeps its last value.
			if (this.time > 0) {
				this.inputText.setValue(
					StringUtils.replace(
						"Waiting %0 seconds...",
						new String[] { String.valueOf('\u0131') + String.format("%1$2s", this.time) + '\u012e' }
					)
				);
				this.inputText.setCoordinates((this.x + this.width/2) - (this.inputText.getValue().length() * 8)/2, this.inputText.y);
			}
		}
	}
	
	//RENDERABLE
	public boolean render() {
		if (!super.render()) return false;
		
		this.caption.render();
		this.inputText.render();
		if (this.enabled) {
			this.inputIcon.render();
			this.voteBar.render();
		}
		
		return true;
	}
	
}
