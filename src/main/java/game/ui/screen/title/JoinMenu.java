package game.ui.screen.title;

import engine.kernel.function.Function;
import engine.kernel.utility.IntUtils;

import game.Data;
import game.Game;
import game.Network;
import game.constant.Constants;
import game.constant.Strings;
import game.constant.TextPattern;
import game.constant.Tiles;
import game.ui.Browser;
import game.ui.Text;
import game.ui.UIContainer;
import game.ui.container.MessageDialog;
import game.ui.container.TextEditor;
import game.ui.container.TextInputDialog;
import game.ui.container.menu.Menu;
import game.ui.container.menu.MenuOption;

/**
 * Title-screen menu for joining a server, either by picking an entry from the server browser
 * (quick join) or by typing a host and port by hand. It owns the browser and the three input
 * dialogs, and draws them above its own box.
 */
public class JoinMenu
	extends Menu
{
	public static final int boxWidth = 248;
	public static final int boxHeight = 144;
	
	private static final int horizontalBarTop = 16;

	private Browser browser;
	private MessageDialog messageDialog;
	private TextInputDialog hostInputDialog;
	private TextInputDialog portInputDialog;
	private TextInputDialog passwordInputDialog;
	
	/**
	 * Chosen by the BROWSE and DIRECT options. It decides whether the password dialog connects to
	 * the browser's selected server or to the typed host and port.
	 */
	private boolean quickJoin; //whether join was triggered from the server browser
	
	public JoinMenu(int x, int y)
	{
		super(x, y, boxWidth, boxHeight, true);
		enableCurtain();

		// Places the browser one tile in from the left edge and one and a half tiles below the
		// separator bar. With 8px tiles that is x + 8 and y + 16 + 12 = y + 28.
		this.browser = new Browser(this.x + Data.Tilesets.ui.getTileWidth(), this.y + horizontalBarTop + (int)(Data.Tilesets.ui.getTileHeight() * 1.5f));
		
		this.messageDialog = new MessageDialog();
		this.hostInputDialog = new TextInputDialog
		(
			new TextEditor
			(
				32,
				68,
				Constants.uiTextEditorTextWidth,
				TextPattern.text,
				255
			),
			new Text(8, 8, "Enter the server's IP address or domain name:", true)
		)
		{ //ip/address input box, opens on Direct Connect
			@Override
			public void action()
			{
				// Checked before setClientTarget, so an empty field shows its own message instead
				// of the format error.
				if(this.getValue().length() == 0)
				{
					Game.titleScreen.showMessage("IP address or domain name cannot be empty.");
				}
				else if(!Game.setClientTarget(this.getValue())) //if !Game.setClientTarget() the target is invalid
				{ //validate the input and set the client target
					Game.titleScreen.showMessage("The IP address or domain name format is invalid.");
				}
				else
				{
					this.hide();
					// The port dialog opens only after the target has been stored, so a valid host
					// is always set before a port can be entered.
					JoinMenu.this.portInputDialog.call(String.valueOf(Game.getClientPort())); //call the port input dialog, passing the previous value for the port as the default value
					Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
				}
			}
		};
		this.portInputDialog = new TextInputDialog
		(
			new TextEditor
			(
				32,
				68,
				IntUtils.length(49151),
				TextPattern.numeric,
				IntUtils.length(49151)
			),
			new Text(8, 8, "Enter the server's port:", true)
		)
		{ //port input box, opens from IP/addy input (prepopulated with the previous value)
			@Override
			public void action()
			{
				if(this.getValue().length() == 0)
				{ //make sure there is a value and set the client port
					Game.titleScreen.showMessage("The port number cannot be empty.");
				}
				else if(!Game.setClientPort(Integer.parseInt(this.getValue()))) //if !Game.setClientPort, port was invalid
				{
					Game.titleScreen.showMessage(Strings.menuJoinPortErrorInvalid);
				}
				else
				{
					this.hide();
					// The pending screen is shown before clientStart, so its cancel function can
					// stop a connection attempt that hangs. Cancelling stops the client and
					// removes the pending screen.
					Game.titleScreen.showPending
					(
						"Connecting...",
						new Function()
						{ //show the curtain screen in case connection times out
							public void call()
							{
								Game.clientStop(null);
								Game.titleScreen.hidePending();
							}
						}
					);
					// This overload uses the target and port stored by the two dialogs. It does
					// not take a password; if the server asks for one, the password-required
					// callback is expected to lead to promptPassword.
					Game.clientStart
					(
						Network.connectedCallback,
						Network.hostNotFoundCallback,
						Network.connectionRefusedCallback,
						Network.versionMismatchCallback,
						Network.passwordRequiredCallback,
						Network.passwordMismatchCallback,
						Network.serverFullCallback,
						Network.unknownErrorCallback,
						Network.disconnectedCallback
					);
					Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
				}
			}

			//cancel sends back to hostname field
			@Override
			public void cancel()
			{
				this.hide();
				Game.playSoundEffect(Data.SoundEffects.menuCancel, (byte)0, true);
				JoinMenu.this.hostInputDialog.call(Game.getClientTarget()); //prepopulate the field with the previously entered value (or empty string if none entered)
			};
		};
		this.passwordInputDialog = new TextInputDialog
		(
			new TextEditor
			(
				32,
				68,
				Constants.uiTextEditorTextWidth,
				TextPattern.text,
				64
			),
			new Text(8, 8, "Enter the server password:", true)
		)
		{ //password input box
			@Override
			public void action()
			{
				// The value is read before hide(), because the dialog may reset its editor when
				// hidden.
				String password = this.getValue(); //get the password
				this.hide(); //close the password dialog

				Game.titleScreen.showPending //show loading message in case it takes a while
				(
					"Connecting...",
					new Function()
					{
						public void call()
						{
							Game.clientStop(null);
							Game.titleScreen.hidePending();
						}
					}
				);
				// A quick join takes its target and port from the browser's current selection. A
				// direct join reuses the values stored by the host and port dialogs.
				if(JoinMenu.this.quickJoin)
				{
					Game.clientQuickStart
					(
						JoinMenu.this.browser.getSelectedTarget(),
						JoinMenu.this.browser.getSelectedPort(),
						password,
						Network.connectedCallback,
						Network.hostNotFoundCallback,
						Network.connectionRefusedCallback,
						Network.versionMismatchCallback,
						Network.passwordRequiredCallback,
						Network.passwordMismatchCallback,
						Network.serverFullCallback,
						Network.unknownErrorCallback,
						Network.disconnectedCallback
					);
				}
				else
				{
					Game.clientStart
					(
						password,
						Network.connectedCallback,
						Network.hostNotFoundCallback,
						Network.connectionRefusedCallback,
						Network.versionMismatchCallback,
						Network.passwordRequiredCallback,
						Network.passwordMismatchCallback,
						Network.serverFullCallback,
						Network.unknownErrorCallback,
						Network.disconnectedCallback
					);
				}
				
				Game.playSoundEffect(Data.SoundEffects.menuAction, (byte)0, true);
			};
		};
		// messageDialog comes first in the child list, so errors shown while a dialog is open sit
		// alongside the input dialogs.
		this.setChildren(new UIContainer[]{this.messageDialog, this.portInputDialog, this.hostInputDialog, this.passwordInputDialog}); //set the child screens
	}
	
	public Browser getBrowser()
	{
		return this.browser;
	}
	
	/**
	 * Opens the password dialog with an empty field, so a previously entered password is never
	 * prefilled.
	 */
	public void promptPassword()
	{
		this.passwordInputDialog.call("");
	}

	public void show()
	{
		super.show();
		// Every time the menu is shown, the server list is fetched again.
		this.browser.fetch();
	}
	
	public void back()
	{
		super.back();
		// Leaving the menu stops any server probing still running in the browser.
		this.browser.probeStop();
	}
	
	@Override
	public boolean render()
	{
		// When the base menu reports nothing was drawn, the browser, separator and dialogs are
		// skipped too.
		if(!super.render())
			return false;
		
		this.browser.render(); //render on top of box

		Game.palette(Data.Palettes.uiDefault);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepL), this.x, this.y + JoinMenu.horizontalBarTop);
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepC), this.x + Data.Tilesets.ui.getTileWidth(), this.y + JoinMenu.horizontalBarTop, this.width - Data.Tilesets.ui.getTileWidth() * 2, Data.Tilesets.ui.getTileHeight());
		Game.draw(Data.Tilesets.ui.get(Tiles.uiBoxSepR), this.x + this.width - Data.Tilesets.ui.getTileWidth(), this.y + JoinMenu.horizontalBarTop);

		// The dialogs are drawn after the box and browser so they appear on top. The message
		// dialog is drawn last so it is topmost.
		this.hostInputDialog.render();
		this.portInputDialog.render();
		this.passwordInputDialog.render();
		this.messageDialog.render();

		return true;
	}
	
	protected void instructions()
	{
		super.instructions();
		this.instructions.add((byte)0, "");

		this.instructions.add((byte)1, "MOVE");

		this.instructions.add((byte)4, "SELECT");
		this.instructions.add((byte)5, "BACK");
	}
	
	protected void loadOptions()
	{
		this.add(new MenuOption(this, this.x + 16, this.y + 8, "BROWSE")
		{
			@Override
			public void action()
			{
				super.action();
				JoinMenu.this.quickJoin = true; //set the quick join flag to true, since we're making the join request directly from the browser
				JoinMenu.this.browser.focus(); //let the user browse the server list
			}
			
			@Override
			public boolean isEnabled()
			{
				// Entering an empty list or one that has an error would leave nothing to select.
				if(JoinMenu.this.browser.getRowCount() > 0 && !JoinMenu.this.browser.hasError()) //only enable if the game list isn't empty and has no error
					return true;
				
				return false;
			}
		}, 2, 1, optionNull, optionNull);
		this.add(new MenuOption(this, this.x + 80, this.y + 8, "DIRECT")
		{
			@Override
			public void action()
			{
				super.action();
				// Probing is stopped before entering an address by hand, since the browser results
				// are not used on this path.
				JoinMenu.this.browser.probeStop();
				JoinMenu.this.quickJoin = false; //since we need to type in the connection parameters, set quickJoin to false
				JoinMenu.this.hostInputDialog.call(Game.getClientTarget()); //show the hostname input dialog, prefilled with the last-used value (if any)
			}
		}, 0, 2, optionNull, optionNull);
		this.add(new MenuOption(this, this.x + 176, this.y + 8, "REFRESH")
		{
			@Override
			public void action()
			{
				super.action();
				JoinMenu.this.browser.fetch(); //refetch the list
			}
			
			//disable while probing
			@Override
			public boolean isEnabled()
			{
				return !JoinMenu.this.browser.isProbing();
			}
		}, 1, 0, optionNull, optionNull);
	}
}
