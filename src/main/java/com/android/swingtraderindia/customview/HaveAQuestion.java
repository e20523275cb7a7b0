package com.android.swingtraderindia.customview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.swingtraderindia.R;
import com.android.swingtraderindia.model.ModelHaq;

/**
 * "Have a question" card: a title, a subtitle, four description lines and a button that opens
 * the card's link. Its texts are filled only by updateDataSet.
 */
public class HaveAQuestion extends LinearLayout {
    ModelHaq modelHaq;
    TextView title, subTitle, description, description2, description3, description4;
    Button btnQuestion;

    /**
     * HomeFragment passes its own field, still null while this constructor runs; nothing is read
     * from it.
     */
    public HaveAQuestion(Context context, HaveAQuestion haveAQuestion) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_have_a_question, this, true);
        title = findViewById(R.id.tv_haq_title);
        subTitle = findViewById(R.id.tv_haq_subtitle);
        description = findViewById(R.id.tv_haq_description);
        description2 = findViewById(R.id.tv_haq_description2);
        description3 = findViewById(R.id.tv_haq_description3);
        description4 = findViewById(R.id.tv_haq_description4);
        btnQuestion = findViewById(R.id.btn_haq);
    }

    /**
     * modelHaq must not be null; every text is read from it straight away.
     */
    public void updateDataSet(ModelHaq modelHaq) {
        this.modelHaq = modelHaq;
        title.setText(modelHaq.getTitle());
        subTitle.setText(modelHaq.getSubTitle());
        description.setText(modelHaq.getDescription());
        description2.setText(modelHaq.getDescription2());
        description3.setText(modelHaq.getDescription3());
        description4.setText(modelHaq.getDescription4());
        btnQuestion.setText(modelHaq.getButtonText());

        // The link may be a web address or a mailto: address; either goes to the app that
        // handles it.
        btnQuestion.setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelHaq.getButtonUrl()));
            // Lets the receiving app read the URI it is handed.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        });
    }
}
