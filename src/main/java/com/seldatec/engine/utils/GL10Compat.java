package com.seldatec.engine.utils;

import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.glutils.ImmediateModeRenderer20;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;

/**
 * Draws position/packed-colour meshes under GL20 as GL10 drew them: one colour shader (attributes
 * a_position, a_color) and the projection last set, as Camera.apply(GL10) loaded it.
 */
public class GL10Compat {
	private static final Matrix4 projection = new Matrix4();
	private static ShaderProgram shader; // created on first draw, when a GL context exists

	public static void setProjection(Matrix4 combined) {
		projection.set(combined);
	}

	private static ShaderProgram bind() {
		if (shader == null) shader = ImmediateModeRenderer20.createDefaultShader(false, true, 0);
		shader.bind();
		shader.setUniformMatrix("u_projModelView", projection);
		return shader;
	}

	public static void render(Mesh mesh, int primitiveType) {
		mesh.render(bind(), primitiveType);
	}

	public static void render(Mesh mesh, int primitiveType, int offset, int count) {
		mesh.render(bind(), primitiveType, offset, count);
	}
}
