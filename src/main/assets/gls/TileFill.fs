// The texture clamps to its edge, so the tile is repeated here.
precision mediump float;
uniform sampler2D sampTile;
varying vec2 varPosition;

void main() {
  gl_FragColor = texture2D(sampTile, fract(varPosition));
}
