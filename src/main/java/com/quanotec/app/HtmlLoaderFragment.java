/*
 * Shows a bundled HTML asset in a scrollable text view. The user agreement file is chosen when the
 * hosting activity's title equals that string resource, and the privacy policy file otherwise, so
 * the activity title must be set before this view is created.
 */
package com.quanotec.app;

import android.content.res.AssetManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanotec.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class HtmlLoaderFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_html_loader, container, false);
        AssetManager assets = getResources().getAssets();

        try {
            InputStream stream = assets.open(getActivity().getTitle().equals(getResources().getString(R.string.user_agreement))
                        ? "user_agreement.html" : "privacy_policy.html");
            StringBuffer sb = new StringBuffer();
            Scanner input = new Scanner(stream);
            // Scanner splits on whitespace and each token gets a newline, so the original spacing
            // becomes line breaks, which HTML parsing treats as spaces again.
            while(input.hasNext()){
                sb.append(input.next()).append("\n");
            }
            TextView textView = (TextView) rootView.findViewById(R.id.html_content);
            textView.setText(Html.fromHtml(sb.toString(), Html.FROM_HTML_MODE_LEGACY));
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            input.close();
            stream.close();
        } catch (IOException e) {
            // If the asset cannot be read, the view is returned with no text set.
            e.printStackTrace();
        }
        return rootView;
    }
}
