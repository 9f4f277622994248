package com.zalnera.standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.zalnera.liveplatform.util.FileMD5;

import java.io.IOException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the upload host (api.upload.example) and the upload-progress host
 * (cc.upload.example): hands out file ids and one block range at a time, keeps the blocks PUT to
 * it once their Content-MD5 matches, counts a block as held when its completion is reported, and
 * checks the whole file's MD5 when all are held. A finished file gets the channel of the program
 * made for it (same feature), whose VOD progress moves one step (transcoding, publishing,
 * published) each time it is asked for.
 */
public class UploadHost implements HttpHandler {

	static final int BLOCK = 32 * 1024;
	static final int[] VOD_STATUS = { 100, 101, 111, 200 };
	static final String[] VOD_PERCENT = { "0.00%", "50.00%", "50.00%", "100.00%" };

	private static final Pattern UPLOAD_RANGE = Pattern.compile("/fsvc/2/file/(\\d+)/action/uploadrange");
	private static final Pattern MD5 = Pattern.compile("/fsvc/1/file/(\\d+)/md5");
	private static final Pattern FEATURES = Pattern.compile("/fsvc/1/file/(\\d+)/features");
	private static final Pattern BLOB = Pattern.compile("/blob/(\\d+)");
	private static final Pattern UPLOADED = Pattern.compile("/fsvc/2/file/(\\d+)/action/uploaded");
	private static final Pattern UPLOADING = Pattern.compile("/fsvc/1/file/(\\d+)/uploading");
	private static final Pattern FILE = Pattern.compile("/fsvc/private/1/file/(\\d+)");
	private static final Pattern VOD_PROGRESS = Pattern.compile("/svc/v1/channel/(\\d+)/vod/progress");

	/** One file as the host knows it. */
	public static class File {
		public int fid;
		public String md5, name, feature, cid, gcid;
		public byte[] data;
		public final BitSet held = new BitSet();
		final Map<String, byte[]> put = new ConcurrentHashMap<>();
		public long channel;
		public int vodStep;
		boolean finished;

		int blocks() {
			return (data.length + BLOCK - 1) / BLOCK;
		}

		long heldBytes() {
			long n = 0;
			for (int i = held.nextSetBit(0); i >= 0; i = held.nextSetBit(i + 1)) {
				n += Math.min(BLOCK, data.length - (long) i * BLOCK);
			}
			return n;
		}

		/** Works out whether the file is whole; the MD5 is taken only once all blocks are held. */
		void check() {
			finished = held.cardinality() == blocks() && md5.equals(FileMD5.bufferToHex(md5(data)));
		}

		/** Percent of the file held, 100 only once it is whole. */
		int status() {
			return finished ? 100 : (int) (heldBytes() * 99 / data.length);
		}
	}

	public final Map<Integer, File> files = new ConcurrentHashMap<>();
	private final Store store;
	private int nextFid = 1000;

	public UploadHost(Store store) {
		this.store = store;
	}

	@Override
	public synchronized void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> q = StandInServer.query(ex);
		byte[] body = ex.getRequestBody().readAllBytes();
		Matcher m;
		if (path.equals("/fsvc/private/1/file")) {
			JsonObject req = StandInServer.GSON.fromJson(new String(body, "UTF-8"), JsonObject.class);
			File f = new File();
			f.fid = nextFid++;
			f.md5 = req.get("md5").getAsString();
			f.name = req.get("file_name").getAsString();
			f.data = new byte[req.get("file_size").getAsInt()];
			f.feature = req.getAsJsonObject("features").get("feature_zalnera").getAsString();
			f.check();
			files.put(f.fid, f);
			reply(ex, 0, Map.of("fid", f.fid));
		} else if ((m = UPLOAD_RANGE.matcher(path)).matches()) {
			File f = file(m, q);
			if (f == null) {
				reply(ex, 2, null);
			} else if (f.cid == null || f.gcid == null) {
				reply(ex, 1, null);
			} else {
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("status", f.status());
				data.put("needMD5", false);
				data.put("needGCID", false);
				data.put("needCID", false);
				int block = f.held.nextClearBit(0);
				data.put("ranges", block < f.blocks() ? List.of(range(f, block)) : List.of());
				reply(ex, 0, data);
			}
		} else if ((m = MD5.matcher(path)).matches()) {
			File f = file(m, q);
			reply(ex, f != null && f.md5.equals(q.get("md5")) ? 0 : 2, null);
		} else if ((m = FEATURES.matcher(path)).matches()) {
			File f = file(m, q);
			JsonObject req = StandInServer.GSON.fromJson(new String(body, "UTF-8"), JsonObject.class);
			if (f == null || !req.has("feature_xunlei_cid") || !req.has("feature_xunlei_gcid")) {
				StandInServer.send(ex, 422, "text/plain", "");
			} else {
				f.cid = req.get("feature_xunlei_cid").getAsString();
				f.gcid = req.get("feature_xunlei_gcid").getAsString();
				reply(ex, 0, null);
			}
		} else if ((m = BLOB.matcher(path)).matches()) {
			File f = files.get(Integer.valueOf(m.group(1)));
			int block = Integer.parseInt(q.get("blockid"));
			String sent = ex.getRequestHeaders().getFirst("Content-MD5");
			byte[] md5 = md5(body);
			if (f == null || block >= f.blocks() || body.length != Math.min(BLOCK, f.data.length - block * BLOCK)
					|| !Base64.getEncoder().encodeToString(md5).equals(sent)) {
				StandInServer.send(ex, 400, "text/plain", "");
			} else {
				f.put.put(q.get("blockid"), body);
				ex.getResponseHeaders().set("ETag", FileMD5.bufferToHex(md5));
				StandInServer.send(ex, 201, "text/plain", "");
			}
		} else if ((m = UPLOADED.matcher(path)).matches()) {
			File f = files.get(Integer.valueOf(m.group(1)));
			byte[] block = f == null ? null : f.put.remove(q.get("bid"));
			String md5 = block == null ? null : FileMD5.bufferToHex(md5(block));
			if (md5 == null || !md5.equals(q.get("uploadid")) || !md5.equals(q.get("range_md5"))) {
				reply(ex, 2, null);
			} else {
				int i = Integer.parseInt(q.get("bid"));
				System.arraycopy(block, 0, f.data, i * BLOCK, block.length);
				f.held.set(i);
				f.check();
				if (f.finished) {
					f.channel = channel(f.feature);
				}
				reply(ex, 0, null);
			}
		} else if ((m = UPLOADING.matcher(path)).matches()) {
			File f = files.get(Integer.valueOf(m.group(1)));
			reply(ex, f == null ? 2 : 0, f == null ? null
					: Map.of("status", f.status(), "finished", f.heldBytes()));
		} else if ((m = FILE.matcher(path)).matches()) {
			File f = files.get(Integer.valueOf(m.group(1)));
			reply(ex, f == null ? 2 : 0, f == null || f.channel == 0 ? Map.of()
					: Map.of("cid", f.channel, "status", VOD_STATUS[f.vodStep]));
		} else if ((m = VOD_PROGRESS.matcher(path)).matches()) {
			File f = byChannel(Long.parseLong(m.group(1)));
			if (f == null) {
				reply(ex, 2, null);
			} else {
				f.vodStep = Math.min(f.vodStep + 1, VOD_STATUS.length - 1);
				Map<String, Object> item = Map.of("channelfileid", f.fid, "ft", 0, "cpWaitingCount", "0",
						"filestatus", VOD_STATUS[f.vodStep], "encodedPercent", VOD_PERCENT[f.vodStep]);
				reply(ex, 0, Map.of("channelid", f.channel, "vodstatus", VOD_STATUS[f.vodStep],
						"uploadedPercent", "100.00%", "channelVodFileProgresses", List.of(item)));
			}
		} else {
			StandInServer.send(ex, 404, "text/plain", "no such path: " + path);
		}
	}

	/** The channel of the newest program made for the file of this feature, 0 if there is none. */
	private long channel(String feature) {
		for (JsonObject p : store.listPrograms()) {
			if (p.has("ppfeature") && feature.equals(p.get("ppfeature").getAsString())) {
				return p.get("channelid").getAsLong();
			}
		}
		return 0;
	}

	private Map<String, Object> range(File f, int block) {
		long start = (long) block * BLOCK;
		Map<String, Object> r = new LinkedHashMap<>();
		r.put("start", start);
		r.put("end", Math.min(start + BLOCK, f.data.length) - 1);
		r.put("bid", String.valueOf(block));
		r.put("upload_url", "http://api.upload.example/blob/" + f.fid + "?restype=block");
		return r;
	}

	/** The file of the path's id, if the request names its feature. */
	private File file(Matcher m, Map<String, String> q) {
		File f = files.get(Integer.valueOf(m.group(1)));
		return f != null && f.feature.equals(q.get("feature_zalnera")) ? f : null;
	}

	private File byChannel(long channel) {
		for (File f : files.values()) {
			if (channel != 0 && f.channel == channel) {
				return f;
			}
		}
		return null;
	}

	private static void reply(HttpExchange ex, int err, Object data) throws IOException {
		ProgramHost.reply(ex, "err", err, data);
	}

	static byte[] md5(byte[] data) {
		try {
			return MessageDigest.getInstance("MD5").digest(data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
