/*
 * Replacement of the app's REST backend (and of the weather and version services it calls), which
 * can't be had here. Written from the client's calls in networkservice/: every reply is HTTP 200
 * with a JSON object {"code":0,"data":...}; a refused request gets a non-zero code that
 * R.array.codetips explains. Data is kept in memory. Start: java ... backend.BackendServer <port>.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer
{
	public static final int PHONE_TAKEN = 1001, WRONG_PASSWORD = 1002, BAD_TOKEN = 1003, WRONG_SMS = 1004,
			MISSING = 1005, NO_USER = 1006;

	/** One account with what it stored. */
	public static class User
	{
		public int token;
		public String phone, password, nickName, headPhoto = "", birthDate = "", createDate, lastModifyDate;
		public int weight, height, gender;
		/** day (yyyy-MM-dd) -> section -> the counter element as sent */
		public final Map<String, TreeMap<Integer, JSONObject>> counters = new TreeMap<String, TreeMap<Integer, JSONObject>>();
		/** day -> the task as sent */
		public final Map<String, JSONObject> tasks = new TreeMap<String, JSONObject>();
		/** startTime -> {startTime, endTime, count} */
		public final Map<String, JSONObject> sleeps = new TreeMap<String, JSONObject>();
	}

	public final Map<String, User> users = new HashMap<String, User>();
	public final Map<Integer, User> tokens = new HashMap<Integer, User>();
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	public final Map<String, byte[]> photos = new HashMap<String, byte[]>();
	public final List<String> feedback = new ArrayList<String>();
	private final Random random = new Random();
	private int nextToken = 1;
	private HttpServer server;

	public static void main(String[] args) throws IOException
	{
		BackendServer backend = new BackendServer();
		backend.start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
		System.out.println("backend listening on http://127.0.0.1:" + backend.getPort());
	}

	public synchronized void start(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int getPort()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String path = exchange.getRequestURI().getPath();
			byte[] body = readAll(exchange.getRequestBody());
			if (path.startsWith("/assets/"))
			{
				byte[] file = path.startsWith("/assets/upload/headphoto/")
						? photos.get(path.substring("/assets/upload/headphoto/".length()))
						: path.equals("/assets/poster/poster.png") ? resource("poster.png") : null;
				send(exchange, file == null ? 404 : 200, file == null ? new byte[0] : file, "image/png");
				return;
			}
			Object reply;
			synchronized (this)
			{
				reply = answer(exchange, path, body);
			}
			send(exchange, 200, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(exchange, 500, new byte[0], "text/plain");
		}
	}

	private Object answer(HttpExchange exchange, String path, byte[] body) throws Exception
	{
		if (path.equals("/v1/UserInfo/ModifyHeadPhoto"))
		{
			return modifyHeadPhoto(exchange.getRequestHeaders().getFirst("Content-Type"), body);
		}
		if (path.startsWith("/telematics/v3/weather"))
		{
			return weather(query(exchange.getRequestURI().getRawQuery()).get("location"));
		}
		if (path.startsWith("/api/v2/app/version/"))
		{
			Properties version = properties("version.properties");
			return new JSONObject().put("version", version.getProperty("version")).put("update_url", version.getProperty("update_url"));
		}
		if (path.equals("/v1/common/poster"))
		{
			String host = exchange.getRequestHeaders().getFirst("Host");
			return ok(new JSONObject().put("poster", "http://" + host + "/assets/poster/poster.png"));
		}
		if (path.equals("/v1/common/milepost"))
		{
			long[] totals = new long[3];
			for (User user : users.values())
			{
				add(totals, totals(user));
			}
			return ok(new JSONObject().put("account", users.size()).put("counter", totals[0]).put("calorie", totals[1]).put("mileage", totals[2]));
		}
		JSONObject req = body.length == 0 ? new JSONObject() : new JSONObject(new String(body, StandardCharsets.UTF_8));
		switch (path)
		{
		case "/v1/UserInfo/register":
			return register(req);
		case "/v1/UserInfo/login":
			return login(req);
		case "/v1/UserInfo/forgetPassword":
			return forgetPassword(req);
		case "/v1/UserInfo/modifyPassword":
			return modifyPassword(req);
		}
		User user = tokens.get(req.optInt("token", -1));
		if (user == null)
		{
			return refuse(BAD_TOKEN);
		}
		switch (path)
		{
		case "/v1/UserInfo/updateProfile":
			user.nickName = req.optString("nickName", user.nickName);
			user.birthDate = req.optString("birthDay", user.birthDate);
			user.weight = req.optInt("weight", user.weight);
			user.height = req.optInt("height", user.height);
			user.gender = req.optInt("gender", user.gender);
			user.lastModifyDate = now();
			return ok(null);
		case "/v1/UserInfo/milepost":
			long[] totals = totals(user);
			return ok(new JSONObject().put("counter", totals[0]).put("calorie", totals[1]).put("mileage", totals[2]));
		case "/v1/common/care":
			feedback.add(req.getString("iThink"));
			return ok(null);
		case "/v1/counter/addRecord":
			return addCounters(user, req);
		case "/v1/counter/getRecord":
			return ok(dayCounters(user, req.getString("date")));
		case "/v1/counter/getRecords":
			return ok(counterDays(user, req.getString("startDate"), req.getString("endDate")));
		case "/v1/task/addTask":
			user.tasks.put(req.getString("createDate"), task(req));
			return ok(null);
		case "/v1/task/getTask":
			JSONObject task = user.tasks.get(req.getString("date"));
			return ok(task == null ? new JSONObject() : task);
		case "/v1/task/getTasks":
			JSONArray tasks = new JSONArray();
			for (Map.Entry<String, JSONObject> entry : user.tasks.entrySet())
			{
				if (inRange(entry.getKey(), req))
				{
					tasks.put(entry.getValue());
				}
			}
			return ok(tasks);
		case "/v1/sleep/addRecord":
			JSONObject sleep = new JSONObject().put("startTime", req.getString("startTime")).put("endTime", req.getString("endTime"))
					.put("count", req.optJSONArray("count") == null ? new JSONArray() : req.getJSONArray("count"));
			user.sleeps.put(sleep.getString("startTime"), sleep);
			return ok(null);
		case "/v1/sleep/getRecord":
			JSONObject night = new JSONObject();
			for (JSONObject record : user.sleeps.values())
			{
				if (record.getString("startTime").startsWith(req.getString("date")))
				{
					night = record;
				}
			}
			return ok(night);
		case "/v1/sleep/getRecords":
			JSONArray nights = new JSONArray();
			for (JSONObject record : user.sleeps.values())
			{
				if (inRange(record.getString("startTime").substring(0, 10), req))
				{
					nights.put(new JSONObject().put("startTime", record.get("startTime")).put("endTime", record.get("endTime")));
				}
			}
			return ok(nights);
		}
		return refuse(MISSING);
	}

	private Object register(JSONObject req) throws Exception
	{
		String phone = req.optString("userName"), password = req.optString("userPwd"), nickName = req.optString("nickName");
		if (phone.isEmpty() || password.isEmpty() || nickName.isEmpty())
		{
			return refuse(MISSING);
		}
		if (users.containsKey(phone))
		{
			return refuse(PHONE_TAKEN);
		}
		User user = new User();
		user.token = nextToken++;
		user.phone = phone;
		user.password = password;
		user.nickName = nickName;
		user.createDate = user.lastModifyDate = now();
		users.put(phone, user);
		tokens.put(user.token, user);
		return ok(new JSONObject().put("token", user.token));
	}

	private Object login(JSONObject req) throws Exception
	{
		User user = users.get(req.optString("userName"));
		if (user == null || !user.password.equals(req.optString("userPwd")))
		{
			return refuse(WRONG_PASSWORD);
		}
		return ok(new JSONObject().put("token", user.token).put("nickName", user.nickName).put("headPhoto", user.headPhoto)
				.put("birthDate", user.birthDate).put("weight", user.weight).put("height", user.height).put("gender", user.gender)
				.put("lastModifyDate", user.lastModifyDate).put("createDate", user.createDate));
	}

	private Object forgetPassword(JSONObject req) throws Exception
	{
		String phone = req.optString("phoneNumber");
		if (!users.containsKey(phone))
		{
			return refuse(NO_USER);
		}
		String code = String.format("%06d", random.nextInt(1000000));
		smsCodes.put(phone, code);
		// The reset code is only printed to standard output here, not sent as an SMS to the phone;
		// a test or person reads it from the console, or from smsCodes, to call modifyPassword.
		System.out.println("SMS code for " + phone + ": " + code);
		return ok(null);
	}

	private Object modifyPassword(JSONObject req) throws Exception
	{
		String phone = req.optString("phoneNumber"), code = smsCodes.get(phone);
		if (code == null || !code.equals(req.optString("sms")))
		{
			return refuse(WRONG_SMS);
		}
		if (req.optString("newPwd").isEmpty())
		{
			return refuse(MISSING);
		}
		smsCodes.remove(phone);
		users.get(phone).password = req.getString("newPwd");
		return ok(null);
	}

	/** multipart/form-data with the parts "file" and "token" */
	private Object modifyHeadPhoto(String contentType, byte[] body) throws Exception
	{
		String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, String> parts = new HashMap<String, String>();
		String fileName = null;
		for (String part : text.split(java.util.regex.Pattern.quote(boundary)))
		{
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0)
			{
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String value = part.substring(headerEnd + 4, part.length() - 2);
			String name = headers.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			if (headers.contains("filename=\""))
			{
				fileName = headers.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
			}
			parts.put(name, value);
		}
		User user = parts.containsKey("token") ? tokens.get(Integer.valueOf(parts.get("token").trim())) : null;
		if (user == null)
		{
			return refuse(BAD_TOKEN);
		}
		if (fileName == null || !parts.containsKey("file"))
		{
			return refuse(MISSING);
		}
		user.headPhoto = user.token + "_" + new File(fileName).getName();
		photos.put(user.headPhoto, parts.get("file").getBytes(StandardCharsets.ISO_8859_1));
		return ok(null);
	}

	private Object addCounters(User user, JSONObject req) throws Exception
	{
		TreeMap<Integer, JSONObject> day = user.counters.get(req.getString("createDate"));
		if (day == null)
		{
			day = new TreeMap<Integer, JSONObject>();
			user.counters.put(req.getString("createDate"), day);
		}
		JSONArray counters = req.getJSONArray("counter");
		for (int i = 0; i < counters.length(); i++)
		{
			JSONObject counter = counters.getJSONObject(i);
			day.put(counter.getInt("section"), counter);
		}
		return ok(null);
	}

	private static final String[] COUNTER_KEYS = { "runCounter", "upstairsCounter", "walkCounter", "calorie", "mileage" };

	private JSONArray dayCounters(User user, String date) throws Exception
	{
		JSONArray sections = new JSONArray();
		TreeMap<Integer, JSONObject> day = user.counters.get(date);
		if (day != null)
		{
			for (JSONObject counter : day.values())
			{
				JSONObject element = new JSONObject().put("section", counter.getInt("section")).put("createDate", date);
				for (String key : COUNTER_KEYS)
				{
					element.put(key, counter.optInt(key));
				}
				sections.put(element);
			}
		}
		return sections;
	}

	private JSONArray counterDays(User user, String start, String end) throws Exception
	{
		JSONArray days = new JSONArray();
		for (Map.Entry<String, TreeMap<Integer, JSONObject>> day : user.counters.entrySet())
		{
			if (day.getKey().compareTo(start) >= 0 && day.getKey().compareTo(end) <= 0)
			{
				JSONObject sum = new JSONObject().put("createDate", day.getKey());
				for (String key : COUNTER_KEYS)
				{
					long total = 0;
					for (JSONObject counter : day.getValue().values())
					{
						total += counter.optInt(key);
					}
					sum.put(key, total);
				}
				days.put(sum);
			}
		}
		return days;
	}

	private static JSONObject task(JSONObject req) throws Exception
	{
		return new JSONObject().put("totalCounter", req.getInt("totalCounter")).put("completedCounter", req.getInt("completedCounter"))
				.put("createDate", req.getString("createDate")).put("startTime", req.getString("startTime")).put("endTime", req.getString("endTime"));
	}

	/** steps, calories and mileage of every counter the user stored */
	private static long[] totals(User user)
	{
		long[] totals = new long[3];
		for (TreeMap<Integer, JSONObject> day : user.counters.values())
		{
			for (JSONObject counter : day.values())
			{
				add(totals, new long[] { counter.optLong("walkCounter"), counter.optLong("calorie"), counter.optLong("mileage") });
			}
		}
		return totals;
	}

	private static void add(long[] totals, long[] values)
	{
		for (int i = 0; i < totals.length; i++)
		{
			totals[i] += values[i];
		}
	}

	private static boolean inRange(String day, JSONObject req) throws Exception
	{
		return day.compareTo(req.getString("startDate")) >= 0 && day.compareTo(req.getString("endDate")) <= 0;
	}

	/** The weather service's reply for a city of weather.properties ("city=pm25|temperature|weather"). */
	private Object weather(String city) throws Exception
	{
		String line = city == null ? null : properties("weather.properties").getProperty(city);
		if (line == null)
		{
			return new JSONObject().put("error", -3).put("status", "No result available");
		}
		String[] fields = line.split("\\|");
		String date = new SimpleDateFormat("EEE MM-dd").format(new Date()) + " (实时：" + fields[1] + "℃)";
		JSONObject today = new JSONObject().put("date", date).put("weather", fields[2]).put("temperature", fields[1] + "℃");
		JSONObject result = new JSONObject().put("currentCity", city).put("pm25", fields[0]).put("weather_data", new JSONArray().put(today));
		return new JSONObject().put("error", 0).put("status", "success").put("results", new JSONArray().put(result));
	}

	private static JSONObject ok(Object data) throws Exception
	{
		JSONObject reply = new JSONObject().put("code", 0);
		return data == null ? reply : reply.put("data", data);
	}

	private static JSONObject refuse(int code) throws Exception
	{
		return new JSONObject().put("code", code);
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Map<String, String> query(String raw) throws Exception
	{
		Map<String, String> values = new HashMap<String, String>();
		for (String pair : raw == null ? new String[0] : raw.split("&"))
		{
			int eq = pair.indexOf('=');
			if (eq > 0)
			{
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return values;
	}

	private static Properties properties(String name) throws IOException
	{
		Properties properties = new Properties();
		try (Reader in = new InputStreamReader(BackendServer.class.getResourceAsStream(name), StandardCharsets.UTF_8))
		{
			properties.load(in);
		}
		return properties;
	}

	private static byte[] resource(String name) throws IOException
	{
		try (InputStream in = BackendServer.class.getResourceAsStream(name))
		{
			return readAll(in);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0;)
		{
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}
