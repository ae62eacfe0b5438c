// unifColor[0] at the centre, unifColor[1] from unifRadius outward.
precision mediump float;
uniform vec2 unifCenter;
uniform float unifRadius;
uniform vec4 unifColor[2];
varying vec2 varPosition;

void main() {
  float t = min(distance(varPosition, unifCenter) / unifRadius, 1.0);
  gl_FragColor = mix(unifColor[0], unifColor[1], t);
}
