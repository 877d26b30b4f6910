/*
 * Holds the engine's fixed user-facing and log message texts as constants, grouped by prefix:
 * build steps, startup and crash errors, network packet logging, OpenAL and OpenGL failures, and
 * PNG decoding errors. Placeholders %0 and %1 mark where caller-supplied values go, in the same
 * style EngineSettings fills through StringUtils.replace. The class declares only constants and no
 * methods of its own.
 */
package engine;

import engine.kernel.utility.Utility;

public class EngineStrings extends Utility {
	/**
	 * Build messages take the file name as %0; the error variants add the cause as %1.
	 */
	public static final String buildConverted = "Converted '%0'.";
	public static final String buildCopied = "Copied '%0'.";
	public static final String buildErrorArchiving = "Failed to archive data files: %0";
	public static final String buildErrorConverting = "Failed to convert '%0': %1";
	public static final String buildErrorCopying = "Failed to copy '%0': %1";
	public static final String buildSkipped = "Skipped '%0'.";
	/**
	 * Startup and crash dialog texts; \n inserts line breaks, and only errorWriting takes a value,
	 * the directory as %0.
	 */
	public static final String errorResources = "The program was unable to start due to missing or corrupted files.";
	public static final String errorUnknown = "The program has been shut down due to an unexpected error.\n\nTo help resolve this issue, please use the contact information found in\nthe game manual's troubleshooting section.";
	public static final String errorWriting = "The program was unable to start because it does not have permission to write in directory:\n%0";
	/**
	 * Packet log lines; the client variant takes the client as %0 and the packet as %1.
	 */
	public static final String networkPacketError = "Packet error: %0";
	public static final String networkPacketErrorUndefined = "Packet error undefined.";
	public static final String networkPacketPrint = "Received packet: %0";
	public static final String networkPacketPrintClient = "Received packet from client '%0': %1";
	/**
	 * Audio warnings; only the misloaded variant carries the failure detail as %0.
	 */
	public static final String openalWarningMissing = "Audio has been disabled because OpenAL support was not detected.\nTry enabling your audio devices, updating your audio drivers, or upgrading your audio hardware.";
	public static final String openalWarningMisloaded = "Audio has been disabled because OpenAL failed to load: %0";
	public static final String openglErrorCreatingProgram = "OpenGL failed to create the program.";
	public static final String openglErrorCreatingShader = "OpenGL failed to create the shader.";
	/**
	 * The required OpenGL version is written into both texts; the outdated variant puts the
	 * detected version in %0, the missing one shows (None).
	 */
	public static final String openglErrorMissing = "Your system's video capabilities do not meet the minimum requirements.\n\nRequired: OpenGL 3.0.0\nDetected: (None)\n\nTry updating your video drivers, or upgrading your video hardware.";
	public static final String openglErrorOutdated = "Your system's video capabilities do not meet the minimum requirements.\n\nRequired: OpenGL 3.0.0\nDetected: OpenGL %0\n\nTry updating your video drivers, or upgrading your video hardware.";
	/**
	 * PNG decoder failures; only the bit depth, colour type and inflation length messages take a
	 * value.
	 */
	public static final String pngErrorBitDepth = "Bit depth '%0' not supported.";
	public static final String pngErrorBitDepthIndexed = "Bit depth not supported by 'indexed' colour type.";
	public static final String pngErrorChunkLength = "Unexpected chunk length.";
	public static final String pngErrorChunkType = "Unexpected chunk type.";
	public static final String pngErrorColourType = "Colour type '%0' not supported.";
	public static final String pngErrorCompressionMethod = "Compression method not supported.";
	public static final String pngErrorCRC = "Invalid CRC.";
	public static final String pngErrorFilter = "Scanline filter is invalid.";
	public static final String pngErrorFilteringMethod = "Filtering method not supported.";
	public static final String pngErrorFormat = "Format not supported.";
	public static final String pngErrorFormatGreyalpha = "Format not supported by 'greyalpha' colour type.";
	public static final String pngErrorFormatGreyscale = "Format not supported by 'greyscale' colour type.";
	public static final String pngErrorFormatIndexed = "Format not supported by 'indexed' colour type.";
	public static final String pngErrorFormatTruealpha = "Format not supported by 'truealpha' colour type.";
	public static final String pngErrorFormatTruecolour = "Format not supported by 'truecolour' colour type.";
	public static final String pngErrorInflation = "Unable to inflate.";
	public static final String pngErrorInflationLength = "Unable to inflate %0 bytes.";
	public static final String pngErrorInterlacingMethod = "Interlacing method not supported.";
	public static final String pngErrorPLTEMissing = "PLTE chunk is missing.";
	public static final String pngErrorPLTELength = "PLTE chunk length is invalid.";
	public static final String pngErrorSignature = "PNG signature is invalid.";
	public static final String pngErrorTRNSOnly = "tRNS chunk found without PLTE chunk.";
}
