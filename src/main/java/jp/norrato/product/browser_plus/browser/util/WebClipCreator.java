package jp.norrato.product.browser_plus.browser.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.os.Build;
import android.webkit.CacheManager;
import android.webkit.CacheManager.CacheResult;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.norrato.android.util.FileUtil;
import jp.norrato.android.util.HttpUtil;
import jp.norrato.android.util.ZipUtils;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.browser.webview.WebViewBase;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class WebClipCreator {
	/**
	 * Resource URLs captured from the page; create fills this with a copy of the caller's list, so
	 * later changes to that list do not reach the clip.
	 */
	private List<String> urls = null;
	/**
	 * The clip being built; create sets it from createWebArchiveDir and writeWebClip sets it back
	 * to null when it finishes.
	 */
	WebClip archive;
	WebView webView = null;
	private String pageUrl;
	private String userAgent;
	Context context;
	/**
	 * Base directory of the WebView cache, set once on the first create below API 18; every
	 * CacheResult local path is resolved against it. It stays null on newer API levels, where the
	 * cache-based methods are not reached.
	 */
	private static String cacheDir = null;
	ProgressDialog progressDialog;

	/**
	 * Builds a spinner dialog that the user cannot cancel. create shows it, and the synchronous
	 * route or the error handler dismisses it.
	 */
	public WebClipCreator(WebView view) {
		webView = view;

		progressDialog = new ProgressDialog(webView.getContext());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(webView.getContext().getString(R.string.web_clip_execute_dig));
		progressDialog.setCancelable(false);
	}

	/**
	 * Returns without doing anything unless the page URL starts with "http", which also covers
	 * https, and external storage is ready. For example, about:blank or a file: URL is ignored.
	 */
	public void create(List<String> clippedList) {
		//URLがない場合は何もしない
		if (webView.getUrl() == null
				|| !webView.getUrl().startsWith("http")) return;

		if (!FileUtil.isExternalStorageReady(webView.getContext())) return;

		//SDKが18未満の場合はキャッシュから
		if (cacheDir == null) {
			// CacheManager exists only on older API levels, so the cache directory is read only
			// below API 18.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				cacheDir = CacheManager.getCacheFileBaseDir().getAbsolutePath();
			}
		}
		progressDialog.show();

		try{

			// The copy is made before any file work, so the later loops go over a fixed snapshot
			// of the URLs.
			urls = new ArrayList<String>(clippedList);
			// The directory and its .resource folder must exist before getCapture writes
			// capture.jpeg there. The metadata and the record are saved first, so the clip is
			// registered even if a later step fails.
			archive = createWebArchiveDir(webView.getContext());
			archive.setBaseUrl(webView.getUrl());
			archive.setTitle(webView.getTitle());
			archive.writeMeta();
			archive.save(webView.getContext());

			//キャプチャはここで保存
			getCapture();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					// KitKat and later save the page as MHTML through the WebView itself, and no
					// HTML rewriting is done on this route.
					context = webView.getContext().getApplicationContext();
					WebClipDao.saveAll(new WebClip[]{archive}, context);
	
					File index = new File(archive.getBasePath());
					File out = new File(index.getParent(), index.getName() + ".mhtml");
					// Looked up by reflection on the runtime WebView class. With false as the
					// second argument, the first argument is used as the full output path rather
					// than a base name.
					Method m = webView.getClass().getMethod("saveWebArchive",String.class,boolean.class,ValueCallback.class);
					WebClipFileReadCallback rcb = new WebClipFileReadCallback(this,out);
					m.invoke(webView,out.getAbsolutePath(),false,rcb);
					// The output file sits in the parent of the clip directory, named after it.
					// For example, base path .../12 gives .../12.mhtml, so deleting the directory
					// leaves the archive file in place.
					FileUtil.deleteRecursively(new File(archive.getBasePath()));
			}
			else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && !webView.getUrl().endsWith(".txt")) {
					// API 18 and 19 use the same reflective save with a .webarchivexml suffix.
					// Pages ending in .txt skip it and take the HTML route below.
					context = webView.getContext().getApplicationContext();
					WebClipDao.saveAll(new WebClip[]{archive}, context);
	
					File index = new File(archive.getBasePath());
					File out = new File(index.getParent(), index.getName() + ".webarchivexml");
					Method m = webView.getClass().getMethod("saveWebArchive",String.class,boolean.class,ValueCallback.class);
					WebClipFileReadCallback rcb = new WebClipFileReadCallback(this,out);
					m.invoke(webView,out.getAbsolutePath(),false,rcb);
					FileUtil.deleteRecursively(new File(archive.getBasePath()));
			}
			else{
				// Reached below API 18, or on API 18 and 19 for .txt pages.
				WebSettings settings = webView.getSettings();
				context = webView.getContext().getApplicationContext();

				//非同期にするので注意
				pageUrl = webView.getUrl();
				// The URL and user agent are kept in fields because on the JavaScript route
				// writeWebClip runs later, after the WebView may have changed.
				userAgent = settings.getUserAgentString();

				// With JavaScript off, the page source can be fetched directly, and the clip is
				// finished before create returns.
				if (!settings.getJavaScriptEnabled()) {
					//JavaScript無効の場合は同期的に処理可能
					InputStream is = null;
					// HTML-escaped ampersands are restored before the request. For example,
					// a.php?x=1&amp;y=2 becomes a.php?x=1&y=2.
					String accessUrl = webView.getUrl().replaceAll("&amp;", "&");

					//キャッシュの取得
					CacheResult cacheResult = null;
					// The cache is consulted only below API 18. On newer levels cacheResult stays
					// null and the page is fetched again with an HTTP GET.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
						cacheResult = CacheManager.getCacheFile(webView.getUrl(), null);
					}

					if (cacheResult != null) {
						is = cacheResult.getInputStream();
					} else {
			        	HttpClient client = new DefaultHttpClient();  
			        	HttpGet get = new HttpGet(accessUrl);
			        	HttpResponse response = client.execute(get);
			        	// On any status other than 200, is stays null, so reading it in toString
			        	// throws and the catch below shows the error toast.
			        	if(HttpStatus.SC_OK == response.getStatusLine().getStatusCode()){
			        		is = response.getEntity().getContent();
			        	}
					}
					// toString decodes as UTF-8 first, then decodes again with the charset the
					// page declares.
					String html = toString(is,"UTF-8");

					writeWebClip(html);
					progressDialog.dismiss();
					Toast.makeText(context,R.string.web_clip_complete,Toast.LENGTH_SHORT).show();
				} else {
					//JavaScriptが有効
					WebChromeClient chromeClient = ((WebViewBase)webView).getChromeClient();
					// The existing chrome client is wrapped, and the page's outerHTML is passed to
					// it through an alert. The dialog stays open because the work continues
					// outside this method.
					webView.setWebChromeClient(new WebClipAlertClient(this, chromeClient));
					webView.loadUrl("javascript:alert(document.documentElement.outerHTML);");
				}
			}
		} catch (Exception e) {
			// Any failure, including a reflection lookup or invoke failure, ends in a dismissed
			// dialog and an error toast.
			e.printStackTrace();
			progressDialog.dismiss();
			Toast.makeText(webView.getContext(), R.string.web_clip_error, Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Draws the page picture into a fixed 320x427 RGB_565 bitmap, so anything outside that area is
	 * clipped. It is saved as a quality-100 JPEG in .resource/capture.jpeg. Errors are swallowed,
	 * so the clip goes ahead without a capture.
	 */
	public void getCapture(){
		try {
			Picture pic = webView.capturePicture();
		    Bitmap bitmap = Bitmap.createBitmap(320, 427, Bitmap.Config.RGB_565);
		    Canvas cas = new Canvas(bitmap);
		    pic.draw(cas);
		    ByteArrayOutputStream arrayStream = new ByteArrayOutputStream();
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100 , arrayStream);
		    FileOutputStream fileout = new FileOutputStream(archive.getBasePath() + "/.resource/" + "capture.jpeg");
		    fileout.write(arrayStream.toByteArray());
		    fileout.close();
		    arrayStream.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Cache version, used below API 18. It picks the URLs whose cached MIME type is text/css; the
	 * LinkedHashMap keeps the order of urls and drops duplicates. Each stylesheet is rewritten and
	 * saved into .resource, and html is returned unchanged, because replaceResource later points
	 * the page at these files.
	 */
	public String replaceCss(String currentUrl, String html, String defaultCharset) throws UnsupportedEncodingException, URISyntaxException {
		Map<String, CacheResult> cssMap = new LinkedHashMap<String, CacheResult>();
		for (String src : urls) {
			CacheResult cache = CacheManager.getCacheFile(src.replaceAll("&amp;", "&"), null);

			if (cache != null) {
				if ("text/css".equals(cache.getMimeType())) {
					cssMap.put(src, cache);
				}
			}
		}

		for (Map.Entry<String, CacheResult> css : cssMap.entrySet()) {
			//取得したファイルサイズとSDカードのファイルサイズが違ったら、取得し直す
			File file = new File(cacheDir + "/" + css.getValue().getLocalPath());

			byte[] cssBytes;

			// When the cached file's length matches the recorded content length, the local copy is
			// used; otherwise the stylesheet is downloaded again with the browser's cookies and
			// user agent.
			if (css.getValue().getContentLength() == file.length()) {
				cssBytes = FileUtil.readFileBytes(new File(cacheDir + "/" + css.getValue().getLocalPath()));
			} else {
				String accessUrl = css.getKey().replaceAll("&amp;", "&");

	            String cookies = CookieManager.getInstance().getCookie(accessUrl);
				cssBytes = HttpUtil.fetchBytes(accessUrl, userAgent, cookies);
			}

			// Decoded as UTF-8 only to look for an @charset rule, then decoded again with that
			// charset or the page charset. For example, @charset "Shift_JIS"; makes the file
			// decode, and later save, as Shift_JIS.
			String css_in = new String(cssBytes, "UTF-8");

			String charset = getCharset(css_in);

			if (charset == null) charset = defaultCharset;

			if (!"UTF-8".equals(charset)) {
				css_in = new String(cssBytes, charset);
			}

			String buf;
			// url() and @import targets are first made absolute against the stylesheet's own URL,
			// because the replaceResource methods only handle http and https values.
			buf = relToAbsUrl(css.getKey(), css_in);
			buf = relToAbsImport(css.getKey(), buf);

			buf = replaceResourceImport(buf);
			buf = replaceResourceUrl(buf);

			// The name comes from the URL's hashCode, with an extension guessed from the MIME
			// type. The same URL therefore gives the same name here and in replaceResource, which
			// rewrites the page's reference to this file.
			String filename = ".resource/" + URLUtil.guessFileName("file:///" +  css.getKey().hashCode(), null, css.getValue().getMimeType());

			//新規ファイルで書き出す
			FileUtil.saveBytes(context,
					new File(archive.getBasePath() + "/" + filename),
					buf.getBytes(charset));
		}
		return html;
	}

	/**
	 * Same as the cache version, using the downloaded entries. Here getMimeType() picks the
	 * stylesheets, as in replaceResources, and getName() serves as the stylesheet URL.
	 */
	public String replaceCss(String currentUrl, String html, String defaultCharset, List<WebClipEntry> arrayList) throws IOException, URISyntaxException {
		// Download version, used from API 18. It takes the stylesheets from the entries that
		// downloadAllResources already fetched instead of reading the cache.
		for (WebClipEntry clipEntry : arrayList) {
			if(clipEntry.getMimeType() != null && clipEntry.getMimeType().startsWith("text/css")){

			byte[] cssBytes = clipEntry.getData();

			String css_in = new String(cssBytes, "UTF-8");

			String charset = getCharset(css_in);

			if (charset == null) charset = defaultCharset;

			if (!"UTF-8".equals(charset)) {
				css_in = new String(cssBytes, charset);
			}

			String buf;
			buf = relToAbsUrl(clipEntry.getName(), css_in);
			buf = relToAbsImport(clipEntry.getName(), buf);

			// Nested imports and url() images are resolved against the same downloaded list, and
			// anything not in the list is fetched on demand.
			buf = replaceResourceImport(buf, arrayList);
			buf = replaceResourceUrl(buf, arrayList);

			String filename = ".resource/" + URLUtil.guessFileName("file:///" +  clipEntry.getName().hashCode(), null, clipEntry.getMimeType());

			//新規ファイルで書き出す
			FileUtil.saveBytes(context,
					new File(archive.getBasePath() + "/" + filename),
					buf.getBytes(charset));
		}
		}
		return html;
	}

	/**
	 * Runs after create has set pageUrl, userAgent, urls, context and archive. Every Throwable is
	 * caught and only printed.
	 */
	public void writeWebClip(String html) {
		try{
			//ゼロ幅スペースを文字参照に置換
			html = html.replaceAll("\u200B", "&#8203;");

			// Links are resolved against a <base href> when the page has one; resources below are
			// still resolved against pageUrl.
			String baseUrl = pageUrl;
			String refUrl = getBaseUrl(html);
			if (refUrl != null) baseUrl = refUrl;

			String charset = getCharset(html);
			if (charset == null) charset = "UTF-8";

			//JavaScriptを削除
			html = html.replaceAll("<script[^>]*>([\\S\\s]*?)<\\/script>", "");
			// These patterns are case-sensitive, so they remove only lowercase tags. [\S\s]*? lets
			// a script body span lines and stops at the first closing tag.
			html = html.replaceAll("<noscript[^>]*>([\\S\\s]*?)<\\/noscript>", "");
			//<FORM>タグを削除
			html = html.replaceAll("<form[^>]*>", "");
			html = html.replaceAll("</form[^>]*>", "");

			//submitボタンはbuttonに変換
			html = replaceAllRegexValue(html, "<*input.[^>]*type=[\"']?(submit)[\"|'|>| ]", "button");

			//<BASE>タグを削除
			html = html.replaceAll("<base[^>]*>", "");

			// Below API 18, resources come from the WebView cache. Otherwise every URL is
			// downloaded once and the list is shared by the stylesheet and resource steps.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				html = replaceCss(pageUrl, html, charset);
				html = relToAbsCss(pageUrl, html);
				html = relToAbsUrl(pageUrl, html);
				html = relToAbsImg(pageUrl, html);
				html = replaceResource(html, urls);
			} else {
				List<WebClipEntry> arrayList = downloadAllResources();
				html = replaceCss(pageUrl, html, charset, arrayList);
				html = relToAbsCss(pageUrl, html);
				html = relToAbsUrl(pageUrl, html);
				html = relToAbsImg(pageUrl, html);
				html = replaceResources(html, arrayList);
			}

			//リンアブの変換
			html = relToAbsAnchor(baseUrl, html);

			//@charsetを削除
			html = html.replaceAll("@charset.*?;", "");

			//確実にUTF-8で保存
			html = replaceCharsetUTF8(html);

			// Always written as UTF-8 bytes, which matches the meta charset that
			// replaceCharsetUTF8 has just set.
			FileOutputStream fo = new FileOutputStream(archive.getBasePath() + "/index.html");
			fo.write(html.toString().getBytes("UTF-8"));
			fo.close();

			WebClipDao.saveAll(new WebClip[]{archive}, context);

			// The directory is zipped so that the MD5 of the archive can be stored as the clip
			// hash before the directory is deleted.
			File tmpZipFile = ZipUtils.zip(new File(archive.getBasePath()));

			String hash = FileUtil.computeMd5(tmpZipFile);
			archive.setHash(hash);
			archive.save(context);

			FileUtil.deleteRecursively(new File(archive.getBasePath()));

			//一覧更新ブロードキャストを送信
			BrowserBroadcastReceiver.sendUpdateWebClip(context);

			// Clearing archive means that any further clipping on this instance has to start again
			// with create.
			archive = null;
		} catch (Throwable tr) {
			tr.printStackTrace();
		}
	}

	/****** HTML文字列の置換メソド群 ******/
	private static String relToAbsAnchor(String baseUrl, String html) throws URISyntaxException {
		//<a href=... >のリンアブ置換
		html = relToAbsUrl(baseUrl, html, "<a.[^>]*href=\"(.[^\">]*)");

		return html;
	}

	private static String relToAbsCss(String baseUrl, String html) throws URISyntaxException {
		//<link rel="stylesheet" href=... >のリンアブ置換
		html = relToAbsUrl(baseUrl, html, "(?=.*?href=[\"']([^\"].*?)[\"'].*?)<link.[^>]*?rel=[\"'](?i)stylesheet[\"'].*?>");

		return html;
	}

	private static String relToAbsImg(String baseUrl, String html) throws URISyntaxException {
		//<img src=... >のリンアブ置換
		html = relToAbsUrl(baseUrl, html, "<img.[^>]*src=\"(.[^\">]*)");

		return html;
	}

	private static String relToAbsImport(String baseUrl, String html) throws URISyntaxException {
		//@importのリンアブ置換
		html = relToAbsUrl(baseUrl, html, "@import.*[\"'](.*)[\"']");

		return html;
	}

	/**
	 * Requires a colon or space before url. For example, "background: url('img/a.png')" captures
	 * img/a.png.
	 */
	private static String relToAbsUrl(final String baseUrl, final String html) throws URISyntaxException {
		//url()のリンアブ置換
		return relToAbsUrl(baseUrl, html, "[: ]url *\\([\"']?([^\"'\\)]*)[\"']?\\)");
	}

	/**
	 * 正規表現に対して、リンアブ置換を行う
	 */
	private static String relToAbsUrl(final String baseUrl, String html, String regexString) throws URISyntaxException {
		URI baseUri = new URI(baseUrl);

		Matcher m = Pattern.compile(regexString).matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String href = m.group(1);

			if (href.startsWith("data:") //画像データはスルー
					|| href.startsWith("http://") //プロトコルがhttpはスルー
					|| href.startsWith("https://") //プロトコルがhttpsはスルー
					|| href.startsWith("javascript:") //JavaScriptはスルー
					) continue;

			try {
				String decodedHref = toAbsUrl(baseUri, href);
				// toLiteral makes the href match as plain text inside the matched fragment.
				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(href), decodedHref));
			} catch (Exception ignore) {
			}
		}
		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Replaces group 1 inside each match. For example, <input type="submit" value="Go"> becomes
	 * <input type="button" value="Go">.
	 */
	private static String replaceAllRegexValue(String html, String regexString, String replaced) {
		Matcher m = Pattern.compile(regexString).matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);
			try {
				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), replaced));
			} catch (Exception ignore) {
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Sets every meta charset value to UTF-8. For example, <meta charset="EUC-JP"> becomes <meta
	 * charset="UTF-8">. When none is found, it inserts a Content-Type meta after each head tag
	 * instead.
	 */
	private static String replaceCharsetUTF8(String html) {
		Matcher m = Pattern.compile("<meta.[^>]*?charset=\"?(.[^\" ]*)").matcher(html);
		StringBuffer sb = new StringBuffer();
		boolean isReplaced = false;

		while (m.find()) {
			String charset = m.group(1);
			m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(charset), "UTF-8"));
			isReplaced = true;
		}

		if (!isReplaced) {
			// sb is still empty when no meta tag matched, so the second matcher can reuse it.
			m = Pattern.compile("<head.*?>").matcher(html);
			while (m.find()) {
				String header = m.group(0);
				m.appendReplacement(sb, header + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">");
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * For each absolute URL found in the cache, copies the file, or downloads it when its length
	 * differs, into .resource unless a file of that name already exists, then rewrites the
	 * reference. Cache misses and relative values are left as they are.
	 */
	private String replaceResource(String html, String regexString) {
		Matcher m = Pattern.compile(regexString).matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;

			CacheResult cache = CacheManager.getCacheFile(src.replaceAll("&amp;", "&"), null);
			if (cache != null) {
				String filename = ".resource/" + URLUtil.guessFileName("file:///" + src.hashCode(), null, cache.getMimeType());

				if (!new File(archive.getBasePath() + "/" + filename).exists()) {
					//取得したファイルサイズとSDカードのファイルサイズが違ったら、取得し直す
					File file = new File(cacheDir + "/" + cache.getLocalPath());

					//既にSDカードへ保存されている場合は取得しない
					File outputFile = new File(archive.getBasePath() + "/" + filename);

					if (file.length() == cache.getContentLength()) {
						FileUtil.copyFile(file, outputFile);
					} else {
						String accessUrl = src.replaceAll("&amp;", "&");

			            String cookies = CookieManager.getInstance().getCookie(accessUrl);
						HttpUtil.downloadToFile(accessUrl, outputFile, userAgent, cookies);
					}
				}

				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Takes the data from the downloaded entry when arrayList reports src as present. Otherwise it
	 * fetches the URL now, with | encoded as %7C.
	 */
	private String replaceResource(String html, String regexString, List<WebClipEntry> arrayList) throws IOException {
		Matcher m = Pattern.compile(regexString).matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;

			if(arrayList.contains(src)){
				WebClipEntry clipEntrywork = arrayList.get(arrayList.indexOf(src));

				String filename;

				filename = ".resource/" + URLUtil.guessFileName("file:///" + src.hashCode(), null, clipEntrywork.getMimeType());

				if (!new File(archive.getBasePath() + "/" + filename).exists()) {
					//既にSDカードへ保存されている場合は取得しない
					FileUtil.writeBytesToFile(clipEntrywork.getData(),archive.getBasePath() + "/" + filename); 
				}

				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
			}else{

				String accessUrl = src.replaceAll("&amp;", "&").replace("|", "%7C");
				String cookies = CookieManager.getInstance().getCookie(accessUrl);

				HttpEntity content = null;
				content = HttpUtil.fetchEntity(accessUrl, userAgent, cookies);
				
				String filename;
				// When the fetch returns null, the reference is left unchanged.
				if(content != null){
					filename = ".resource/" + URLUtil.guessFileName("file:///" + src.hashCode(), null, content.getContentType().getValue());

					if (!new File(archive.getBasePath() + "/" + filename).exists()) {
						//既にSDカードへ保存されている場合は取得しない
						FileUtil.writeStreamToFile(content.getContent(),archive.getBasePath() + "/" + filename); 
					}

					m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
				}


			}
		}

		m.appendTail(sb);

		return sb.toString();
	}
	/**
	 * The stylesheet itself lives in .resource, so imported files are named without the .resource/
	 * prefix and resolve beside it.
	 */
	private String replaceResourceImport(String html) {
		Matcher m = Pattern.compile("@import.*[\"'](.*)[\"']").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;

			CacheResult cache = CacheManager.getCacheFile(src.replaceAll("&amp;", "&"), null);
			if (cache != null) {
				String filename;
				filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, cache.getMimeType());

				if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
					//取得したファイルサイズとSDカードのファイルサイズが違ったら、取得し直す
					File file = new File(cacheDir + "/" + cache.getLocalPath());

					//既にSDカードへ保存されている場合は取得しない
					File outputFile = new File(archive.getBasePath() + "/.resource/" + filename);

					if (file.length() == cache.getContentLength()) {
						FileUtil.copyFile(file, outputFile);
					} else {
						String accessUrl = src.replaceAll("&amp;", "&");

			            String cookies = CookieManager.getInstance().getCookie(accessUrl);
						HttpUtil.downloadToFile(accessUrl, outputFile, userAgent, cookies);
					}
				}

				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Same as replaceResourceImport, for url() references inside a stylesheet, with bare file
	 * names for the same reason.
	 */
	private String replaceResourceUrl(String html) {
		Matcher m = Pattern.compile("[: ]url *\\([\"']?([^\"'\\)]*)[\"']?\\)").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;

			CacheResult cache = CacheManager.getCacheFile(src.replaceAll("&amp;", "&"), null);
			if (cache != null) {
				String filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, cache.getMimeType());

				if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
					//取得したファイルサイズとSDカードのファイルサイズが違ったら、取得し直す
					File file = new File(cacheDir + "/" + cache.getLocalPath());

					//既にSDカードへ保存されている場合は取得しない
					File outputFile = new File(archive.getBasePath() + "/.resource/" + filename);

					if (file.length() == cache.getContentLength()) {
						FileUtil.copyFile(file, outputFile);
					} else {
						String accessUrl = src.replaceAll("&amp;", "&");

			            String cookies = CookieManager.getInstance().getCookie(accessUrl);
						HttpUtil.downloadToFile(accessUrl, outputFile, userAgent, cookies);
					}
				}

				m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
			}
		}

		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Download version of the import rewrite. A URL that is neither in the list nor fetchable is
	 * skipped and left as it is.
	 */
	private String replaceResourceImport(String html, List<WebClipEntry> arrayList) throws IOException {
		Matcher m = Pattern.compile("@import.*[\"'](.*)[\"']").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;
			String filename;
			if(arrayList.contains(src)){
				WebClipEntry clipEntrywork = arrayList.get(arrayList.indexOf(src));

				filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, clipEntrywork.mimeType);

				if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
					//既にSDカードへ保存されている場合は取得しない
					FileUtil.writeBytesToFile(clipEntrywork.getData(),archive.getBasePath() + "/.resource/" + filename); 
				}

			}else{

					String accessUrl = src.replaceAll("&amp;", "&");
		            String cookies = CookieManager.getInstance().getCookie(accessUrl);
					HttpEntity content = HttpUtil.fetchEntity(accessUrl, userAgent, cookies);
					if (content == null) continue;

					filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, content.getContentType().getValue());

					if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
						//既にSDカードへ保存されている場合は取得しない
						FileUtil.writeStreamToFile(content.getContent(),archive.getBasePath() + "/.resource/" + filename); 
					}
				}
			m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
		}
		m.appendTail(sb);

		return sb.toString();
	}

	/**
	 * Download version of the url() rewrite inside stylesheets. Unlike the import version, it
	 * encodes | as %7C before fetching.
	 */
	private String replaceResourceUrl(String html, List<WebClipEntry> arrayList) throws IOException {
		Matcher m = Pattern.compile("[: ]url *\\([\"']?([^\"'\\)]*)[\"']?\\)").matcher(html);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String src = m.group(1);

			if (!src.startsWith("http://") && !src.startsWith("https://")) continue;

			String filename;
			if(arrayList.contains(src)){
				WebClipEntry clipEntrywork = arrayList.get(arrayList.indexOf(src));

				filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, clipEntrywork.mimeType);

				if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
					//既にSDカードへ保存されている場合は取得しない
					FileUtil.writeBytesToFile(clipEntrywork.getData(),archive.getBasePath() + "/.resource/" + filename); 
				}
			}else{

					String accessUrl = src.replaceAll("&amp;", "&").replace("|", "%7C");
		            String cookies = CookieManager.getInstance().getCookie(accessUrl);
					HttpEntity content = HttpUtil.fetchEntity(accessUrl, userAgent, cookies);
					if (content == null) continue;

					filename = URLUtil.guessFileName("file:///" + src.hashCode(), null, content.getContentType().getValue());

					if (!new File(archive.getBasePath() + "/.resource/" + filename).exists()) {
						//既にSDカードへ保存されている場合は取得しない
						FileUtil.writeStreamToFile(content.getContent(),archive.getBasePath() + "/.resource/" + filename); 
					}
				}
			m.appendReplacement(sb, m.group(0).replaceAll(toLiteral(src), filename));
		}
		m.appendTail(sb);

		return sb.toString();
	}


	/**
	 * Handles only images, stylesheets and Flash from urls. Stylesheets are not written here
	 * because replaceCss already saved them under the same name. Then two regex passes catch url()
	 * and img references not covered by urls.
	 */
	private String replaceResources(String html, List<WebClipEntry> arrayList) throws IOException {

		CookieSyncManager.createInstance(context);
		for (String src : urls) {
			if(arrayList.contains(src)){
				WebClipEntry clipEntrywork = arrayList.get(arrayList.indexOf(src));

				String mimeType = clipEntrywork.getMimeType();
				String filename = ".resource/" + URLUtil.guessFileName("file:///" +  src.hashCode(), null, mimeType);

				// The filename is built before this check, and a null MIME type skips the entry.
				if (mimeType == null) continue;

				//HTMLとJavaScriptとテキストの保存に関しては未サポート
				if (!mimeType.startsWith("image")
						&& !mimeType.startsWith("text/css")
						&& !mimeType.startsWith("application/x-shockwave-flash")
						) continue;


				//画像、FLASHを保存
				if (!mimeType.startsWith("text/css")) {
					// Written on every pass with no existence check, unlike the regex-based
					// passes.
					FileUtil.writeBytesToFile(clipEntrywork.getData(),archive.getBasePath() + "/" + filename); 
				}

				// Both the raw URL and its &amp; form are replaced. For example, "a.png?x=1&y=2"
				// is also matched as "a.png?x=1&amp;y=2".
				html = html.replaceAll(toLiteral(src), filename)
						.replaceAll(toLiteral(src.replaceAll(toLiteral("&"), "&amp;")), filename);
			}

		}
		//url(...)を対象
		html = replaceResource(html, "[: ]url *\\([\"']?([^\"'\\)]*)[\"']?\\)",arrayList);

		//<img src= ... > を対象
		html = replaceResource(html, "<img.[^>]*src=\"(.[^\">]*)",arrayList);
		return html;
	}

	private String replaceResource(String html, List<String> resourceList) {
		CookieSyncManager.createInstance(context);
		for (String src : resourceList) {
			CacheResult cache = CacheManager.getCacheFile(src.replaceAll("&amp;", "&"), null);

			// URLs missing from the cache are skipped, and the regex passes below may still pick
			// them up.
			if (cache == null) continue;

			//画像、CSS、FLASHのみを対象
			if (!cache.getMimeType().startsWith("image")
					&& !cache.getMimeType().startsWith("text/css")
					&& !cache.getMimeType().startsWith("application/x-shockwave-flash")
					) continue;

			String filename = ".resource/" + URLUtil.guessFileName("file:///" +  src.hashCode(), null, cache.getMimeType());

			//CSSはコピーしない
			if (!cache.getMimeType().startsWith("text/css")) {
				//取得したファイルサイズとSDカードのファイルサイズが違ったら、取得し直す
				File file = new File(cacheDir + "/" + cache.getLocalPath());
				File outputFile = new File(archive.getBasePath() + "/" + filename);

				if (file.length() == cache.getContentLength()) {
					FileUtil.copyFile(file, outputFile);
				} else {
					String accessUrl = src.replaceAll("&amp;", "&");

					String cookies = CookieManager.getInstance().getCookie(accessUrl);
					HttpUtil.downloadToFile(accessUrl, outputFile, userAgent, cookies);
				}
			}

			// Replaces both the raw URL and its &amp; form. For example, a.png?x=1&y=2 also
			// matches a.png?x=1&amp;y=2.
			html = html.replaceAll(toLiteral(src), filename)
					.replaceAll(toLiteral(src.replaceAll(toLiteral("&"), "&amp;")), filename);
		}
		//url(...)を対象
		html = replaceResource(html, "[: ]url *\\([\"']?([^\"'\\)]*)[\"']?\\)");

		//<img src= ... > を対象
		html = replaceResource(html, "<img.[^>]*src=\"(.[^\">]*)");
		return html;
	}


	/****** 共通ユーティリティ群 ******/
	public static String toAbsUrl(URI baseUrl, String href) throws URISyntaxException {
		return baseUrl.resolve(new URI(href)).toString();
	}

	/**
	 * Quotes the string for use as a regex, so every character matches itself. For example,
	 * "a.png?v=1" matches only that text.
	 */
	public static String toLiteral(String str) {
		return Pattern.quote(str);
	}

	/**
	 * Reads the whole stream in 4096-byte chunks and closes it, decodes with charset to find a
	 * declared charset, then decodes again with that one. An unsupported declared name throws
	 * UnsupportedEncodingException.
	 */
	public static String toString(final InputStream inputStream, final String charset) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();
		final byte[] b = new byte[4096];
		int len;
		while (-1 != (len = inputStream.read(b))) {
			baos.write(b, 0, len);
		}
		inputStream.close();
		baos.close();

		String bufString = baos.toString(charset);
		String detectedCharset = getCharset(bufString);

		return baos.toString(detectedCharset != null ? detectedCharset : charset);
	}

	/**
	 * Only a double-quoted href on the first base tag counts; returns null otherwise.
	 */
	public static String getBaseUrl(String html) {
		return findRegexValue(html, "<base *href=\"([^\"]*)\".*?>");
	}

	public static String getCharset(String html) {
		// Looks for charset= after a <meta on the same line, the value ending at a quote or space.
		// For example, content="text/html; charset=EUC-JP" gives EUC-JP. Falls back to a CSS
		// @charset rule.
		String charset = findRegexValue(html, "(?=<meta.*?>).*charset=\"?(.[^\" ]*)");
		if (charset == null) charset = findRegexValue(html, "@charset.*?\"(.*?)\";");
		return charset;
	}

	/**
	 * Returns group 1 of the first match, or null when nothing matches.
	 */
	public static String findRegexValue(String html, String regexString) {
		Matcher matcher = Pattern.compile(regexString).matcher(html);
		if (matcher.find()) {
			return matcher.group(1);
		}
		return null;
	}

	/****** クリップフォルダの作成関連 ******/

	public static void addWebClipFromZip(File zipFile, Context context, boolean isChecked) {
		String title = new SimpleDateFormat("yyyy/MM/dd_hh:mm").format(new Date());
		String baseUrl = "";

		try {
			//メタファイルの取得
			byte[] metaBytes = ZipUtils.readEntry(zipFile, ".meta.json");
			//文字コードの指定が重要！！
			String manifest = new String(metaBytes, "UTF-8");
			JSONObject metaData = new JSONObject(manifest);

			//取得できれば上書き
			baseUrl = metaData.optString("base_url", "");
			title = metaData.optString("title", title);

			// For example, a zip named 12 followed by the suffix gives clip id 12. A name that is
			// not a number throws, and the catch drops the import.
			int clipId = Integer.parseInt(zipFile.getName().replace(WebClip.zipSuffix, ""));
			String hash = FileUtil.computeMd5(zipFile);
			WebClip webClip = createWebArchiveDir(clipId);
			webClip.setBaseUrl(baseUrl);
			webClip.setTitle(title);
			webClip.setHashed(isChecked);
			webClip.setHash(hash);
			webClip.writeMeta();
			webClip.save(context);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Uses the next order number from WebClip as the new clip id.
	 */
	private static WebClip createWebArchiveDir(Context context) {
		return createWebArchiveDir(WebClip.nextOrder(context));
	}

	private static WebClip createWebArchiveDir(int clipId) {
		File dir = new File(WebClip.directory);
		
		if(dir.exists()){
			dir.mkdirs();
		}

		WebClip archive = new WebClip();
		archive.setClipId(clipId);
		// The id is appended directly to WebClip.directory.
		archive.setBasePath(WebClip.directory + clipId);

		//ウェブクリップ用のフォルダの作成
		File resourceDir = new File(archive.getBasePath() + "/.resource/");
		// mkdirs also creates the clip directory itself, which getCapture and the writers rely on.
		resourceDir.mkdirs();

		//.nomedia ファイルの作成
		try {
			// The .nomedia marker keeps media scanners out of the clip folder; failure to create
			// it is ignored.
			new File(archive.getBasePath() + "/.nomedia").createNewFile();
		} catch (IOException ignore) { }

		return archive;
	}

	public static List<WebClip> getWebClipList(Context context) {
		// Returns every stored clip, highest orderindex first, as a fixed-size list.
		return Arrays.asList(WebClipDao.query(context, null, null, "orderindex DESC", null));
	}

	/**
	 * Fetches each URL with the browser's user agent and cookies. Null responses and failures are
	 * skipped silently, so the list can hold fewer entries than urls. For example,
	 * a.php?x=1&amp;y=2|z is requested as a.php?x=1&y=2%7Cz.
	 */
	private List<WebClipEntry> downloadAllResources(){
		List<WebClipEntry> arrayList = new WebClipList(this);

		for(String src : urls){
			try{
				//接続用に &amp; と | を置換
				String accessUrl = src.replaceAll("&amp;", "&").replace("|", "%7C");

				String cookies = CookieManager.getInstance().getCookie(src);
				HttpEntity content = null;

				content = HttpUtil.fetchEntity(accessUrl, userAgent, cookies);

				if(content != null){
					arrayList.add(new WebClipEntry(this , src ,FileUtil.readStream(content.getContent()),content.getContentType().getValue()));
				}
			}catch(Exception e){

			}



		}

		return arrayList;
	}
}
