// Shared by TileFill and GradientFill. attrPosition is the clip-space corner (-1..1); varPosition
// runs from 0 to unifViewSize with y growing downward, as on the screen.
attribute vec2 attrPosition;
uniform vec2 unifViewSize;
varying vec2 varPosition;

void main() {
  varPosition = vec2(attrPosition.x + 1.0, 1.0 - attrPosition.y) * 0.5 * unifViewSize;
  gl_Position = vec4(attrPosition, 0.0, 1.0);
}
