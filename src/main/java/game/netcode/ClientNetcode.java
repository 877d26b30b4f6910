/*
 * Shared empty base for the client netcode classes, inheriting Utility.
 */
package game.netcode;

import engine.kernel.utility.Utility;

public class ClientNetcode extends Utility
{}
