/*
 * Owns the LWJGL window and an offscreen 432x240 framebuffer that all game drawing goes to. on()
 * creates the window and a GL 3.0 context through load(), builds the framebuffer, its renderbuffer
 * and the sprite batcher, then has resize() compute a letterbox rectangle. Each render() clears
 * the offscreen target and lets the cartridge draw through the batcher between begin and end. It
 * then blits the image to the window, stretched or letterboxed, and caps the frame rate. on() must
 * run before resize, render, palette, isFading or any fade call, since fade, spriteBatcher and
 * renderBuffer are created there.
 */
package engine.video;

import engine.Cartridge;
import engine.Engine;
import engine.Powerable;
import engine.kernel.function.Function;
import engine.kernel.utility.StringUtils;
import engine.video.render.Palette;
import engine.video.render.Renderable;
import engine.video.render.SpriteBatcher;
import engine.video.render.Texturable;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.LWJGLException;
import org.lwjgl.opengl.ContextAttribs;
import org.lwjgl.opengl.Display;
import org.lwjgl.opengl.DisplayMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL13;
import org.lwjgl.opengl.GL30;
import org.lwjgl.opengl.PixelFormat;

public class Screen implements Powerable, Renderable
{
	private Cartridge game;
	
	/**
	 * Mirrored into LWJGL's undecorated-window property by setResolution, and also used there to
	 * detect an unchanged request.
	 */
	private boolean borderless;
	/**
	 * When true, render stretches the image over the whole window and ignores the letterbox
	 * rectangle.
	 */
	private boolean scalable;
	/**
	 * Letterbox rectangle in window pixels, written by resize; the defaults cover the native
	 * 432x240 until resize runs.
	 */
	private int renderX1;
	private int renderY1;
	private int renderX2;
	private int renderY2;
	/**
	 * Holds a GL filter constant, GL_NEAREST or GL_LINEAR, passed straight to glBlitFramebuffer.
	 */
	private int filter;
	
	private long frame;
	private int framerateLimit;
	/**
	 * Frames counted during the last completed one-second window, published by updateFramerate.
	 */
	private int framerate;
	/**
	 * Start of the current one-second counting window, in Engine.getTime units.
	 */
	private long lastFrame;
	private int frameCount;
	private boolean vsync;
	
	/**
	 * One-element buffers holding the GL names of the offscreen framebuffer and of the
	 * renderbuffer attached as its colour target.
	 */
	private IntBuffer frameBuffer;
	private IntBuffer renderBuffer;
	private SpriteBatcher spriteBatcher;
	
	private Fade fade;
	/**
	 * Palette last bound on texture unit 1; render resets it to null so the first palette() call
	 * of each frame binds again.
	 */
	private Palette palette;
	
	/**
	 * Sorted width-then-height list of window sizes filled by scanResolutions; null until scanned
	 * or when none were found.
	 */
	private int[][] resolutions;
	private int[] highestResolution;
	
	public Screen(Cartridge game)
	{
		this.game = game;
		
		borderless = false;
		scalable = false;
		renderX1 = 0;
		renderY1 = 0;
		renderX2 = 432;
		renderY2 = 240;
		filter = GL11.GL_NEAREST;
		
		frame = 0L;
		framerateLimit = 60;
		framerate = 0;
		lastFrame = Engine.getTime();
		frameCount = 0;
		vsync = false;
		
		palette = null;
		
		resolutions = null;
		highestResolution = null;
	}
	
	public long getFrame(){return frame;}
	public int getFramerate(){return framerate;}
	public boolean isVsync(){return vsync;}
	public boolean isBorderless(){return borderless;}
	public boolean isScalable(){return scalable;}
	public boolean getFilter()
	{
		if(filter == GL11.GL_LINEAR)
		{
			return true;
		}
		
		return false;
	}
	public boolean isFading(){return fade.isActive();}
	public int[][] getResolutions(){return resolutions;}
	public int[] getHighestResolution(){return highestResolution;}
	
	/**
	 * Applies the size first and then the position; a fullscreen window is never made resizable,
	 * whatever is passed.
	 */
	public void set(int x, int y, int width, int height, boolean fullscreen, boolean resizable, boolean borderless)
	{
		setResolution(width, height, fullscreen, borderless);
		setPosition(x, y);
		Display.setResizable((fullscreen ? false : resizable));
	}
	
	/**
	 * Clamps only the top-left corner to the range 0 to the desktop size, e.g. x = -5 becomes 0
	 * and x = 5000 on a 1920-wide desktop becomes 1920.
	 */
	public void setPosition(int x, int y)
	{
		int desktopWidth = Display.getDesktopDisplayMode().getWidth();
		int desktopHeight = Display.getDesktopDisplayMode().getHeight();
		
		if(x < 0)
		{
			x = 0;
		}
		
		else if(x > desktopWidth)
		{
			x = desktopWidth;
		}
		
		if(y < 0)
		{
			y = 0;
		}
		
		else if(y > desktopHeight)
		{
			y = desktopHeight;
		}
		
		Display.setLocation(x, y);
	}
	
	/**
	 * Returns early when size, fullscreen and borderless already match, so repeated calls do not
	 * recreate the mode.
	 */
	public void setResolution(int width, int height, boolean fullscreen, boolean borderless)
	{
		if(Display.getWidth() == width && Display.getHeight() == height && Display.isFullscreen() == fullscreen && isBorderless() == borderless)
		{
			return;
		}
		
		System.setProperty("org.lwjgl.opengl.Window.undecorated", String.valueOf(borderless));
		this.borderless = borderless;
		
		try
		{
			DisplayMode targetDisplayMode = null;
			
			// Among modes of the requested size, the first match is kept and later ones replace it
			// only with a frequency at least as high and more bits per pixel; a mode matching both
			// the desktop's depth and frequency is taken at once and ends the scan.
			if(fullscreen)
			{
				DisplayMode[] modes = Display.getAvailableDisplayModes();
				int frequency = 0;
				int i;
				
				for(i = 0; i < modes.length; i++)
				{
					DisplayMode current = modes[i];
					
					if(current.getWidth() != width || current.getHeight() != height)
					{
						continue;
					}
					
					if(targetDisplayMode == null || current.getFrequency() >= frequency)
					{
						if(targetDisplayMode == null || current.getBitsPerPixel() > targetDisplayMode.getBitsPerPixel())
						{
							targetDisplayMode = current;
							frequency = targetDisplayMode.getFrequency();
						}
					}
					
					if((current.getBitsPerPixel() == Display.getDesktopDisplayMode().getBitsPerPixel()) && (current.getFrequency() == Display.getDesktopDisplayMode().getFrequency()))
					{
						targetDisplayMode = current;
						break;
					}
				}
			}
			
			else
			{
				// Windowed sizes are clamped to the desktop, e.g. 2560x1440 on a 1920x1080 desktop
				// becomes 1920x1080.
				int desktopWidth = Display.getDesktopDisplayMode().getWidth();
				int desktopHeight = Display.getDesktopDisplayMode().getHeight();
				
				if(width > desktopWidth)
				{
					width = desktopWidth;
				}
				
				if(height > desktopHeight)
				{
					height = desktopHeight;
				}
				
				targetDisplayMode = new DisplayMode(width, height);
			}
			
			// No fullscreen mode had the requested size: the current mode is kept and resize is
			// skipped, though the borderless field was already updated.
			if(targetDisplayMode == null)
			{
				return;
			}
			
			Display.setDisplayMode(targetDisplayMode);
			Display.setFullscreen(fullscreen);
		}
		
		catch(LWJGLException ex)
		{
			// Any mode failure falls back to the native 432x240 in a window; a second failure is
			// ignored.
			try
			{
				Display.setDisplayMode(new DisplayMode(432, 240));
				Display.setFullscreen(false);
			}
			
			catch(Exception e)
			{
				
			}
		}
		
		resize();
	}
	
	public void setScalable(boolean scalable){this.scalable = scalable;}
	
	public void setFilter(boolean filter)
	{
		this.filter = (filter ? GL11.GL_LINEAR : GL11.GL_NEAREST);
	}
	
	public void setFramerateLimit(int framerateLimit){this.framerateLimit = framerateLimit;}
	public void setVsync(boolean vsync){Display.setVSyncEnabled(this.vsync = vsync);}
	
	/**
	 * Looks the colour index up in the master palette and uses its RGB as the clear colour, with
	 * alpha forced to 1.
	 */
	public void setBackgroundColour(int colour)
	{
		int[] rgb = Cartridge.getMasterPalette().getRGBA(colour);
		GL11.glClearColor(rgb[0] / 255.0f, rgb[1] / 255.0f, rgb[2] / 255.0f, 1.0f);
	}
	
	public void resetBackgroundColour(){setBackgroundColour(0);}
	
	/**
	 * Keeps only modes with the desktop's depth and frequency, so each size appears once, and
	 * inserts them in order through addResolution. The last entry, the largest width and then
	 * height, becomes highestResolution; with none, the current window size is used.
	 */
	public void scanResolutions()
	{
		resolutions = null;
		
		try
		{
			DisplayMode desktop = Display.getDesktopDisplayMode();
			DisplayMode[] modes = Display.getAvailableDisplayModes();
			
			for(DisplayMode displayMode : modes)
			{
				if(displayMode.getBitsPerPixel() == desktop.getBitsPerPixel() && displayMode.getFrequency() == desktop.getFrequency())
				{
					resolutions = addResolution(resolutions, new int[]{displayMode.getWidth(), displayMode.getHeight()});
				}
			}
		}
		
		catch(LWJGLException ex)
		{
			resolutions = null;
		}
		
		if(resolutions != null)
		{
			highestResolution = resolutions[resolutions.length - 1];
		}
		
		else
		{
			highestResolution = new int[]{Display.getWidth(), Display.getHeight()};
		}
	}
	
	/**
	 * Ignores null and the palette already bound. During a fade, the new palette takes the fade's
	 * current offset and joins the fade's list so later steps shift it too. The batcher is flushed
	 * first so sprites already queued draw with the old palette.
	 */
	public void palette(Palette palette)
	{
		if(palette == null || palette == this.palette)
		{
			return;
		}
		
		this.palette = palette;
		
		if(fade.isActive())
		{
			if(this.palette.getOffset() != fade.getValue())
			{
				this.palette.offset(fade.getValue());
			}
			
			fade.addPalette(this.palette);
		}
		
		spriteBatcher.flush();
		// Binds on unit 1, where load() points the shader's masterPalette sampler, then restores
		// unit 0 for sprite textures.
		GL13.glActiveTexture(GL13.GL_TEXTURE1);
		this.palette.getTexture().bind();
		GL13.glActiveTexture(GL13.GL_TEXTURE0);
	}
	
	public void draw(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, float x1, float y1, float x2, float y2, byte mirror)
	{
		spriteBatcher.draw(texture, x, y, width, height, originX, originY, rotation, x1, y1, x2, y2, mirror);
	}
	
	public void outline(Texturable texture, float x, float y, float width, float height, float originX, float originY, float rotation, float x1, float y1, float x2, float y2, byte mirror, short sides)
	{
		spriteBatcher.outline(texture, x, y, width, height, originX, originY, rotation, x1, y1, x2, y2, mirror, sides);
	}
	
	/**
	 * Reallocates the renderbuffer's 432x240 RGBA8 storage and recomputes the letterbox for the
	 * current window size.
	 */
	public void resize()
	{
		Display.update();
		
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, renderBuffer.get(0));
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_RGBA8, 432, 240);
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);
		
		float targetRatio;
		float sourceRatio;
		int width;
		int height;
		
		// Letterbox the fixed 432x240 render area so it keeps its aspect ratio
		targetRatio = (432.0f / 240.0f);
		sourceRatio = (float)Display.getWidth() / Display.getHeight();
		width = Display.getWidth();
		height = Display.getHeight();
		
		// Window narrower than 16:9, e.g. 1280x1024: ratio 1.25 < 1.8, height = 1024 * 1.25 / 1.8
		// = 711, so renderY1 = 156 and renderY2 = 867.
		if(sourceRatio < targetRatio)
		{
			height = (int)(Display.getHeight() * (sourceRatio / targetRatio));
		}
		
		else if(sourceRatio > targetRatio)
		{
			width = (int)(Display.getWidth() / (sourceRatio / targetRatio));
		}
		
		renderX1 = (int)((Display.getWidth() / 2.0f) - (width / 2.0f));
		renderY1 = (int)((Display.getHeight() / 2.0f) - (height / 2.0f));
		renderX2 = renderX1 + width;
		renderY2 = renderY1 + height;
	}
	
	/**
	 * Opens a non-resizable 432x240 window, creates the context, sizes the letterbox, and
	 * registers the fade with the engine.
	 */
	public void on() throws Exception
	{
		Display.setTitle(Engine.getTitle());
		Display.setInitialBackground(0.48f, 0.48f, 0.48f);
		Display.setResizable(false);
		
		try
		{
			Display.setDisplayMode(new DisplayMode(432, 240));
		}
		
		catch(LWJGLException ex)
		{
			// Rethrows the LWJGL failure as a plain Exception carrying the same message.
			throw new Exception(ex.getMessage());
		}
		
		load();
		resize();
		
		fade = new Fade();
		
		Engine.include(fade);
	}
	
	/**
	 * Only unregisters the fade; the display itself is left as it is.
	 */
	public void off()
	{
		Engine.exclude(fade);
	}
	
	public boolean render()
	{
		// Counted before drawing, so framerate reflects calls to render.
		updateFramerate();
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, frameBuffer.get(0));
		GL11.glViewport(0, 0, 432, 240);
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		GL11.glLoadIdentity();
		spriteBatcher.begin();
		// Exceptions from the cartridge are swallowed, printed only in debug mode, so end() and
		// presenting the frame still run.
		try{game.render();}
		catch(Exception ex){if(Engine.isDebug()){ex.printStackTrace(System.err);}}
		spriteBatcher.end();
		palette = null;
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
		// The offscreen image becomes the read source while the window's default framebuffer is
		// the draw target, which is cleared so letterbox bars show the background colour.
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, frameBuffer.get(0));
		GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
		if(scalable)
		{
			GL30.glBlitFramebuffer(0, 0, 432, 240, 0, 0, Display.getWidth(), Display.getHeight(), GL11.GL_COLOR_BUFFER_BIT, filter);
		}
		
		else
		{
			GL30.glBlitFramebuffer(0, 0, 432, 240, renderX1, renderY1, renderX2, renderY2, GL11.GL_COLOR_BUFFER_BIT, filter);
		}
		
		GL30.glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, 0);
		GL11.glFlush();
		Display.update();
		// Sleeps as needed to hold the loop at framerateLimit frames per second.
		Display.sync(framerateLimit);
		frame += 1L;
		return true;
	}
	
	/**
	 * The fade's palette list is cleared only when no fade is running, so palettes collected
	 * during a running fade are kept.
	 */
	public void fadeOut(byte to, int interval, Function callback)
	{
		if(fade.isActive() == false)
		{
			fade.clearPalettes();
		}
		
		fade.out(to, interval, callback);
	}
	
	public void fadeIn(int interval, Function callback)
	{
		fade.in(interval, callback);
	}
	
	public void fadeIn(int interval)
	{
		fade.in(interval);
	}
	
	/**
	 * Probes for a 1.1 context and then a 1.0 one, only to name the detected version in load's
	 * error. The probe display is destroyed each time, and null means neither could be created or
	 * a display already exists.
	 */
	private String testOpenGL()
	{
		if(Display.isCreated())
		{
			return null;
		}
		
		try
		{
			Display.create(new PixelFormat(), new ContextAttribs(1, 1));
		}
		
		catch(Exception ex)
		{
			
		}
		
		if(Display.isCreated())
		{
			String version = GL11.glGetString( GL11.GL_VERSION );
			Display.destroy();
			return version;
		}
		
		try
		{
			Display.create(new PixelFormat(), new ContextAttribs(1, 0));
		}
		
		catch(Exception ex)
		{
			
		}
		
		if(Display.isCreated())
		{
			Display.destroy();
			return "1.0.X";
		}
		
		return null;
	}
	
	private void updateFramerate()
	{
		// Once more than 1000 ms have passed, the count is published and the window start advances
		// by exactly 1000, staying aligned to the start time rather than to when the check ran.
		if(Engine.getTime() - lastFrame > 1000L)
		{
			framerate = frameCount;
			frameCount = 0;
			lastFrame += 1000L;
		}
		
		frameCount += 1;
	}
	
	/**
	 * Inserts one size into an ascending width-then-height array and returns the resulting array;
	 * an equal size returns the input unchanged. E.g. adding 800x480 to [640x480, 800x600] stops
	 * at index 1 because 480 < 600, giving [640x480, 800x480, 800x600].
	 */
	private int[][] addResolution(int[][] resolutions, int[] resolution)
	{
		if(resolutions == null || resolutions.length == 0)
		{
			return new int[][]{{resolution[0], resolution[1]}};
		}
		
		int[][] array = null;
		int i;
		
		for(i = 0; i < resolutions.length; i++)
		{
			if(resolution[0] < resolutions[i][0])
			{
				array = rebuildResolutions(resolutions, i, resolution);
				break;
			}
			
			if(resolution[0] == resolutions[i][0])
			{
				if(resolution[1] < resolutions[i][1])
				{
					array = rebuildResolutions(resolutions, i, resolution);
					break;
				}
				
				if(resolution[1] == resolutions[i][1])
				{
					array = resolutions;
					break;
				}
			}
		}
		
		// Larger than every entry, so it is appended at the end.
		if(array == null)
		{
			array = new int[resolutions.length + 1][];
			
			for(i = 0; i < resolutions.length; i++)
			{
				array[i] = resolutions[i];
			}
			
			array[resolutions.length] = resolution;
			
			return array;
		}
		
		return array;
	}
	
	/**
	 * Copies entries below index, puts the new size at index, and shifts the rest up by one.
	 */
	private int[][] rebuildResolutions(int[][] source, int index, int[] resolution)
	{
		int i;
		int[][] array = new int[source.length + 1][];
		
		for(i = 0; i < index; i++)
		{
			array[i] = source[i];
		}
		
		array[index] = resolution;
		
		for(i = index + 1; i < array.length; i++)
		{
			array[i] = source[i - 1];
		}
		
		return array;
	}
	
	private void load() throws Exception
	{
		try
		{
			// Requests a 3.0 context; any failure is turned into a message naming the version the
			// probe detected.
			Display.setFullscreen(false);
			ContextAttribs contextAttribs = new ContextAttribs(3, 0);
			Display.create(new PixelFormat(), contextAttribs);
			spriteBatcher = new SpriteBatcher();
		}
		
		catch(Exception ex)
		{
			String version = testOpenGL();
			
			if(version == null)
			{
				throw new Exception("Your system's video capabilities do not meet the minimum requirements.\n\nRequired: OpenGL 3.0.0\nDetected: (None)\n\nTry updating your video drivers, or upgrading your video hardware.");
			}
			
			throw new Exception(StringUtils.replace("Your system's video capabilities do not meet the minimum requirements.\n\nRequired: OpenGL 3.0.0\nDetected: OpenGL %0\n\nTry updating your video drivers, or upgrading your video hardware.", new String[]{version}));
		}
		
		GL11.glDisable(GL11.GL_DEPTH_TEST);
		GL11.glEnable(GL11.GL_BLEND);
		GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		GL11.glEnable(GL11.GL_TEXTURE_2D);
		resetBackgroundColour();
		GL11.glMatrixMode(GL11.GL_PROJECTION);
		GL11.glLoadIdentity();
		// Maps one unit to one offscreen pixel, with the origin at the top left and y growing
		// downward.
		GL11.glOrtho(0.0, 432.0, 240.0, 0.0, 1.0, -1.0);
		GL11.glMatrixMode(GL11.GL_MODELVIEW);
		frameBuffer = BufferUtils.createIntBuffer(1);
		GL30.glGenFramebuffers(frameBuffer);
		renderBuffer = BufferUtils.createIntBuffer(1);
		GL30.glGenRenderbuffers(renderBuffer);
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, renderBuffer.get(0));
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, frameBuffer.get(0));
		GL30.glFramebufferRenderbuffer(GL30.GL_DRAW_FRAMEBUFFER, GL30.GL_COLOR_ATTACHMENT0, GL30.GL_RENDERBUFFER, renderBuffer.get(0));
		GL30.glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, 0);
		// Gives the attached renderbuffer the same 432x240 RGBA8 storage that resize later
		// reallocates.
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, renderBuffer.get(0));
		GL30.glRenderbufferStorage(GL30.GL_RENDERBUFFER, GL11.GL_RGBA8, 432, 240);
		GL30.glBindRenderbuffer(GL30.GL_RENDERBUFFER, 0);
		// Ties the shader's masterPalette sampler to texture unit 1, the unit palette() binds.
		spriteBatcher.getShader().setUniformInt("masterPalette", 1);
	}
}
