package ru.seltatro.digitaltickets.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import butterknife.BindView;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.tools.controls.DialogPopup;

/**
 * A top-up payment screen. The payment page opens in a WebView, or in an external browser on older
 * devices. The result is set from which return address the page reaches.
 */
public class GazMyasActivity extends BaseActivity {

    private String _bankUrlSuccess = "/mobileResponseSuccess";
    private String _bankUrlError = "/mobileResponseError";
    /**
     * Makes updateView load only once; the error-retry path resets it.
     */
    private boolean _skipUpdate = false;

    public final static String EXTRA_URL = "EXTRA_URL";
    public final static short REQUEST_CODE = 25783;

    @BindView(R.id.webView1)
    WebView webView1;

    public GazMyasActivity() {
        super(R.layout.activity_gaz_myas, "Пополнение счета");
    }

    @Override
    protected void updateView() {
        if (_skipUpdate == false) {
            _skipUpdate = true;

            String url = getIntent().getStringExtra(EXTRA_URL);

            // A missing or blank URL cancels at once, with nothing loaded.
            if (url == null || url.trim().length() == 0) {
                Toast.makeText(this, "Непредвиденная ошибка", Toast.LENGTH_SHORT).show();
                setResult(RESULT_CANCELED);
                finish();
                return;
            }

            boolean startInBrowser = false;

            // Below API 19 the page opens in an external browser and the return addresses switch
            // to the app scheme. The activity finishes without setResult, so the caller gets
            // RESULT_CANCELED.
            if (Build.VERSION.SDK_INT < 19) {
                startInBrowser = true;

                /*
                ПРАВИЛА СОЗДАНИЯ ФИЛЬТРОВ URI SCHEME

                Если вы хотите, чтобы ваше приложение ожидало определенные URI, добавьте элемент
                <data>, чтобы объявить свойства схемы "android:scheme", "android:host" и
                "android:path". Вам обязательно всем этим пользоваться. Например, можно задать три
                атрибута, как показано ниже:

                <data android:scheme="something" android:host="gopher" android:path="/chicken-map"/>

                Эти атрибуты указывают, что ожидается запрос. При этом схема URI должна иметь в
                начале something://gopher/chicken-map. Если в этих атрибутах используются другие
                значения, соответствие не обнаруживается.

                Поскольку элемент <data> допускает указание нулевых, одного или нескольких
                вариантов запроса, эти правила использует фильтр intent-filter. Если все его
                варианты не пусты, они влекут за собой такое правило:

                1. Если действие и тип запроса соответствуют и если URL "data" нулевой:
                * Совпадение только в том случае, если в фильтре intent-filter нет данных без URL.
                * Совпадение только в том случае, если фильтр имеет только информацию о схеме,
                  типе MIME и нет информации об авторизации и пути.

                2. Если действие и тип запроса соответствуют и если URL "data" не нулевой:
                * Совпадение только в том случае, если его URL есть в фильтре. Скажем, фильтр
                  может содержать следующие варианты <data>:

                  <data android:scheme="something" android:host="gopher" android:path="/chicken-map"/>
                  <data android:scheme="http" android:host="gopher" />

                  Эти варианты станут соответствовать данным следующих URL:

                  something://gopher/chicken-map
                  http://gopher/anything/goes/here

                  Однако даже то, что фильтр intent-filter поддерживает сопоставление
                  "http://gopher", не будет соответствовать следующему URL (так как он не
                  содержит указанного пути):

                  http://gopher/
                  http://gopher
                  http://gopher:80/
                * Совпадение, если его тип МЕА находится в самом фильтре intent-filter.
                * Совпадение при условии, что данный URL пуст или имеет "content:" либо "file:"
                  схему, при условии, что в фильтре intent-filter нет URL.
            	 */

                _bankUrlSuccess = "digitaltickets://nsk.pay/success";
                _bankUrlError = "digitaltickets://nsk.pay/fail";
            }

            // Both pieces start with '&', so the incoming URL must already have a query string.
            // escapeHtml leaves these values unchanged, since they hold no HTML special
            // characters.
            url += "&back_url_s=" + Html.escapeHtml(_bankUrlSuccess); // Страница на сайте, куда газпром банк передаст в GET параметрах результаты транзакции в случае успеха
            url += "&back_url_f=" + Html.escapeHtml(_bankUrlError); // Страница на сайте, куда система передаст в GET параметрах результаты транзакции в случае не успеха

            if (startInBrowser) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
                finish();
            } else {
                WebSettings webSettings = webView1.getSettings();
                webSettings.setJavaScriptEnabled(true);
                webView1.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

                // Not cancelable. It is shown again on every intercepted navigation and dismissed
                // when any page finishes or a return address closes the screen.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage("Выполняется...");
                progressDialog.setCancelable(false);
                progressDialog.show();

                webView1.setWebViewClient(new WebViewClient()  {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.i("GazMyas", "WebView trying open url: " + url);

                        progressDialog.show();
                        Uri uri = Uri.parse(url);
                        String pathRequested = uri.getPath();

                        if (_bankUrlSuccess.equals(pathRequested)) {
                            // пополнение успешно
                            progressDialog.dismiss();
                            setResult(RESULT_OK);
                            finish();
                        } else  if (_bankUrlError.equals(pathRequested)) {
                           // ошибка пополнения
                           progressDialog.dismiss();
                           setResult(RESULT_CANCELED);
                           finish();
                        } else {
                           view.loadUrl(url);
                        }

                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        Log.e("GazMyas", "Error: " + description);

                        // Retry resets the flag, shows the loading text and reruns updateView.
                        // That re-reads the URL from the intent, so the return parameters are not
                        // appended twice. Declining behaves like Back.
                        DialogPopup.CreateConfirm(GazMyasActivity.this, R.string.gazmyas_repeat, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                _skipUpdate = false;
                                webView1.loadData(getString(R.string.loading), "text/html; charset=UTF-8", "UTF-8");
                                updateView();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                onBackPressed();
                            }
                        });
                    }
                });

                // The first page is local agreement HTML with {payurl} replaced by the full
                // payment URL. Leaving it goes through shouldOverrideUrlLoading like any other
                // navigation.
                String firstData = getString(R.string.web_gazmyas_agreement).replace("{payurl}", url);
                webView1.loadDataWithBaseURL(null, firstData, "text/html", "UTF-8", null);
            }
        }
    }
}
