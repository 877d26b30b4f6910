/*
 * Compiles a fixed pair of GLSL shaders into one program, links it with caller-chosen attribute
 * locations and offers typed uniform setters. The fragment stage treats the red channel of the
 * sampled texture as a horizontal coordinate into a masterPalette texture, so sprite textures hold
 * palette positions rather than final colours. Uniform locations are cached per name. The setters
 * must run while this program is current through use, and dispose releases the GL objects.
 */
package engine.video.render;

import java.nio.FloatBuffer;
import java.util.HashMap;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL20;
import org.lwjgl.util.vector.Matrix4f;

public class Shader
{
	public static final String fragment =
			"uniform sampler2D texture;\n" +
			"uniform sampler2D masterPalette;\n" +
			"varying vec2 v_texCoords;\n" +
			"void main() {\n" +
			"\tvec4 colour = texture2D(texture, v_texCoords);\n" +
			"\tvec2 index = vec2(colour.r, 0.5);\n" +
			"\tvec4 indexedColour = texture2D(masterPalette, index);\n" +
			"\tgl_FragColor = vec4(indexedColour.rgb, indexedColour.a);\n" +
			"}";

	public static final String vertex =
			"attribute vec4 a_position;\n" +
			"attribute vec4 a_colour;\n" +
			"attribute vec2 a_texCoord0;\n" +
			"uniform mat4 u_projTrans;\n" +
			"varying vec4 v_colour;\n" +
			"varying vec2 v_texCoords;\n" +
			"void main() {\n" +
			"\tv_colour = a_colour;\n" +
			"\tv_texCoords = a_texCoord0;\n" +
			"\tgl_Position = gl_ModelViewProjectionMatrix * gl_Vertex;\n" +
			"}";

	/**
	 * Static and reallocated by each constructor, so all shaders share one 16-float scratch buffer
	 * for 4x4 matrices.
	 */
	private static FloatBuffer matrixBuffer;

	private int vertexId;
	private int fragmentId;
	private int programId;

	private HashMap<String, Integer> uniforms = new HashMap<String, Integer>();

	public Shader(VertexAttribute[] attribLocations) throws Exception
	{
		fragmentId = compile(GL20.GL_FRAGMENT_SHADER, Shader.fragment);
		vertexId = compile(GL20.GL_VERTEX_SHADER, Shader.vertex);

		programId = createProgram();
		try
		{
			linkProgram(attribLocations);
		}
		catch (Exception ex)
		{
			// On link failure the shaders and program are released before the exception
			// propagates.
			dispose();
			throw ex;
		}

		Shader.matrixBuffer = BufferUtils.createFloatBuffer(16);
	}

	public void setUniformInt(String name, int value)
	{
		int location = getUniformLocation(name);
		// -1 means the name is not an active uniform, so the call is skipped rather than sent to
		// GL.
		if (location == -1) return;
		GL20.glUniform1i(location, value);
	}

	public void setUniformMatrix(String name, boolean transpose, Matrix4f matrix)
	{
		int location = getUniformLocation(name);
		if (location == -1) return;
		// Clear, store and flip leave position 0 and limit 16, so GL reads exactly the stored
		// matrix.
		Shader.matrixBuffer.clear();
		matrix.store(Shader.matrixBuffer);
		Shader.matrixBuffer.flip();
		GL20.glUniformMatrix4(location, transpose, Shader.matrixBuffer);
	}

	public void use()
	{
		GL20.glUseProgram(programId);
	}

	public void dispose()
	{
		// Each id is zeroed once released, so a second dispose does nothing.
		if (programId != 0)
		{
			if (vertexId != 0)
			{
				GL20.glDetachShader(programId, vertexId);
				GL20.glDeleteShader(vertexId);
				vertexId = 0;
			}

			if (fragmentId != 0)
			{
				GL20.glDetachShader(programId, fragmentId);
				GL20.glDeleteShader(fragmentId);
				fragmentId = 0;
			}

			GL20.glDeleteProgram(programId);
			programId = 0;
		}
	}

	private int compile(int type, String source) throws Exception
	{
		int shader = GL20.glCreateShader(type);
		if (shader == 0) throw new Exception("OpenGL failed to create the shader.");

		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if (GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0)
		{
			int logLength = GL20.glGetShaderi(shader, GL20.GL_INFO_LOG_LENGTH);
			String log = GL20.glGetShaderInfoLog(shader, logLength);
			// The exception message is the compiler log, or empty when GL returns none.
			String error = "";
			if (log != null && log.length() > 0)
			{
				error = log;
			}
			throw new Exception(error);
		}

		return shader;
	}

	private int createProgram() throws Exception
	{
		int program = GL20.glCreateProgram();
		if (program == 0) throw new Exception("OpenGL failed to create the program.");
		return program;
	}

	private int getUniformLocation(String name)
	{
		Integer cached = uniforms.get(name);
		int location;
		if (cached == null)
		{
			location = GL20.glGetUniformLocation(programId, name);
			// Misses are cached too, so an absent name costs only one GL query.
			uniforms.put(name, location);
		}
		else
		{
			location = cached.intValue();
		}
		return location;
	}

	private void linkProgram(VertexAttribute[] attribLocations) throws Exception
	{
		// Cached locations belong to the previous link and must not survive relinking.
		uniforms.clear();

		if (attribLocations != null)
		{
			for (VertexAttribute attrib : attribLocations)
			{
				if (attrib == null) continue;
				// Bindings take effect only at link time, so they must come before glLinkProgram;
				// null entries are skipped.
				GL20.glBindAttribLocation(programId, attrib.location, attrib.name);
			}
		}

		GL20.glAttachShader(programId, vertexId);
		GL20.glAttachShader(programId, fragmentId);
		GL20.glLinkProgram(programId);

		if (GL20.glGetProgrami(programId, GL20.GL_LINK_STATUS) == 0)
		{
			int logLength = GL20.glGetProgrami(programId, GL20.GL_INFO_LOG_LENGTH);
			String log = GL20.glGetProgramInfoLog(programId, logLength);
			String error = "";
			if (log != null && log.length() > 0)
			{
				error = log;
			}
			throw new Exception(error);
		}

		int uniformCount = GL20.glGetProgrami(programId, GL20.GL_ACTIVE_UNIFORMS);
		int uniformMaxLength = GL20.glGetProgrami(programId, GL20.GL_ACTIVE_UNIFORM_MAX_LENGTH);
		// Fills the cache with every active uniform, so later lookups need no GL query.
		for (int i = 0; i< uniformCount; i++)
		{
			String name = GL20.glGetActiveUniform(programId, i, uniformMaxLength);
			int id = GL20.glGetUniformLocation(programId, name);
			uniforms.put(name, id);
		}
	}
}
