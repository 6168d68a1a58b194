package com.blogspot.nortaza.jlpt;

public final class R {

    public static final class array {
        public static final int answers = 2130968577;
        public static final int mondaiHints = 2130968576;
        public static final int mondais = 2130968578;
    }

    public static final class color {
        public static final int bgrMain = 2131034112;
        public static final int board = 2131034114;
        public static final int text = 2131034113;
    }

    public static final class drawable {
        public static final int border = 2130837504;
        public static final int ic_launcher = 2130837529;
    }

    public static final class id {
        public static final int answersView = 2131361814;
        public static final int btnNext = 2131361811;
        public static final int btnPlayPause = 2131361802;
        public static final int btnPractice = 2131361805;
        public static final int btnPrev = 2131361810;
        public static final int btnSample = 2131361804;
        public static final int guide = 2131361799;
        public static final int imgContent = 2131361808;
        public static final int imgQuestion = 2131361801;
        public static final int navButtons = 2131361809;
        public static final int progress = 2131361800;
        public static final int questionItem = 2131361812;
        public static final int questionView = 2131361798;
        public static final int sbProgress = 2131361803;
        public static final int scrollView = 2131361806;
        public static final int txtContent = 2131361807;
        public static final int txtHint = 2131361797;
        public static final int txtQuestion = 2131361813;
    }

    public static final class layout {
        public static final int fragment_language_knowledge = 2130903040;
        public static final int fragment_listening = 2130903041;
        public static final int fragment_menu = 2130903042;
        public static final int fragment_reading = 2130903043;
        public static final int fragment_zoom_image = 2130903044;
        public static final int navigation_buttons = 2130903045;
        public static final int question_item = 2130903046;
    }

    public static final class string {
        public static final int app_name = 2131165184;
        public static final int close = 2131165191;
        public static final int db_name = 2131165197;
        public static final int from_to = 2131165195;
        public static final int jlpt = 2131165185;
        public static final int level = 2131165186;
        public static final int next = 2131165192;
        public static final int practice = 2131165188;
        public static final int previous = 2131165196;
        public static final int sample = 2131165187;
        public static final int selectMondai = 2131165190;
        public static final int correct = 2131165193;
        public static final int incorrect = 2131165194;
        public static final int exam = 2131165189;
    }

    public static final class integer {
        public static final int max_mondai = 2131230720;
        public static final int reading_mondai_from = 2131230721;
        public static final int reading_mondai_to = 2131230722;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296256;
        public static final int AppTheme = 2131296257;
    }

    public static final class dimen {
        public static final int activity_horizontal_padding = 2131099648;
        public static final int activity_vertical_padding = 2131099649;
        public static final int widthOfMenuButtons = 2131099650;
        public static final int answerHorizontalSpacing = 2131099651;
        public static final int answerVerticalSpacing = 2131099652;
        public static final int reading_horizontal_padding = 2131099653;
        public static final int reading_vertical_padding = 2131099654;
        public static final int widthOfNavButtons = 2131099655;
        public static final int play_pause_padding = 2131099656;
    }
}
