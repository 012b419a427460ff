// 替身（stand-in）：商城后台（PHP 的 api.php）的替身服务，代码在 stubs/server。
package shopserver;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * 商城后台的替身：JDK 的 HttpServer 跑在 127.0.0.1 的随机端口上。
 * /api.php 按 m 分派到各模块（应答按 App 的方式编码），/img/... 答上传过的图片或一张单色 PNG，/web/... 答 HTML 网页。
 */
public class ShopServer {

	private static String host;

	/**
	 * 启动服务（本类加载器里只启动一次），把地址写进系统属性 misscang.host（APIManager.HOST 从这里读）并返回它。
	 * 要在 App 的类加载之前调用。
	 */
	public static synchronized String start() {
		if (host == null) {
			Store store = Store.get();
			try {
				HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
				server.createContext("/api.php", new ShopServer(store)::api);
				server.createContext("/img/", ShopServer::image);
				server.createContext("/web/", new WebPages(store)::web);
				server.createContext("/aboutus.html", new WebPages(store)::web);
				// 每个请求一个线程：一个慢的应答不挡住别的（接口本身按 store 加锁依次处理）
				server.setExecutor(Executors.newCachedThreadPool());
				server.start();
				host = "http://127.0.0.1:" + server.getAddress().getPort();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			store.host = host;
			System.setProperty("misscang.host", host);
		}
		return host;
	}

	private final Store store;
	private final Map<String, Module> modules = new HashMap<String, Module>();

	private ShopServer(Store store) {
		this.store = store;
		modules.put("Users", new UsersModule(store));
		modules.put("Other", new OtherModule(store));
		modules.put("coin", new CoinModule(store));
		modules.put("Goods", new GoodsModule(store));
		modules.put("Cart", new CartModule(store));
		modules.put("Order", new OrderModule(store));
		modules.put("Address", new AddressModule(store));
		modules.put("Favorites", new FavoritesModule(store));
		modules.put("bask_order", new BaskOrderModule(store));
		modules.put("Comment", new CommentModule(store));
	}

	private void api(HttpExchange ex) throws IOException {
		Params p = null;
		try {
			p = Params.read(ex);
			Module module = modules.get(p.get("m"));
			JSONObject answer;
			synchronized (store) {
				answer = module == null ? Module.fail("没有这个模块：m=" + p.get("m")) : module.handle(p.get("a"), p);
			}
			send(ex, 200, "text/plain; charset=utf-8", Codec.encode(answer).getBytes(StandardCharsets.UTF_8));
		} catch (RuntimeException e) {
			System.err.println("shopserver: " + ex.getRequestURI() + " " + p);
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] plainPng;

	private static synchronized void image(HttpExchange ex) throws IOException {
		// 上传过的图片（晒单）按原样答出
		byte[] uploaded = Store.get().images.get(ex.getRequestURI().getPath());
		if (uploaded != null) {
			send(ex, 200, "image/jpeg", uploaded);
			return;
		}
		if (plainPng == null) {
			BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(new Color(0xf3e5d8));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			plainPng = out.toByteArray();
		}
		send(ex, 200, "image/png", plainPng);
	}

	static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
