// 替身（stand-in）：代替 android.support.v8.renderscript.ScriptIntrinsicBlur。
// 在 Java 中做模糊：按半径先横向、再纵向各做一次盒式模糊（每个 ARGB 通道分别求均值）。
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
	private int radius = 5;
	private Allocation input;

	private ScriptIntrinsicBlur() {
	}

	public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
		return new ScriptIntrinsicBlur();
	}

	/**
	 * Any radius is rounded and accepted here; the library rejects a radius not above 0 or above
	 * 25.
	 */
	public void setRadius(float radius) {
		this.radius = Math.round(radius);
	}

	public void setInput(Allocation input) {
		this.input = input;
	}

	public void forEach(Allocation output) {
		int w = input.getType().width;
		int h = input.getType().height;
		int[] tmp = new int[w * h];
		blur(input.pixels, tmp, w, h, 1, w);
		blur(tmp, output.pixels, h, w, w, 1);
	}

	// 沿一条方向模糊：每行 len 个像素，行内步长 step，行间步长 lineStep，共 lines 行
	private void blur(int[] src, int[] dst, int len, int lines, int step, int lineStep) {
		for (int line = 0; line < lines; line++) {
			int base = line * lineStep;
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
					int c = src[base + k * step];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				dst[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
