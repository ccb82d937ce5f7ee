package com.dornetia.circleprogressexample;

public final class R {

    public static final class attr {
        public static final int arcProgressStyle = 2130772072;
        public static final int arc_angle = 2130772058;
        public static final int arc_bottom_text = 2130772068;
        public static final int arc_bottom_text_size = 2130772069;
        public static final int arc_finished_color = 2130772062;
        public static final int arc_max = 2130772060;
        public static final int arc_progress = 2130772057;
        public static final int arc_stroke_width = 2130772059;
        public static final int arc_suffix_text = 2130772065;
        public static final int arc_suffix_text_padding = 2130772067;
        public static final int arc_suffix_text_size = 2130772066;
        public static final int arc_text_color = 2130772064;
        public static final int arc_text_size = 2130772063;
        public static final int arc_unfinished_color = 2130772061;
        public static final int circleProgressStyle = 2130772070;
        public static final int circle_finished_color = 2130772036;
        public static final int circle_max = 2130772034;
        public static final int circle_prefix_text = 2130772039;
        public static final int circle_progress = 2130772033;
        public static final int circle_suffix_text = 2130772040;
        public static final int circle_text_color = 2130772038;
        public static final int circle_text_size = 2130772037;
        public static final int circle_unfinished_color = 2130772035;
        public static final int donutProgressStyle = 2130772071;
        public static final int donut_background_color = 2130772052;
        public static final int donut_circle_starting_degree = 2130772056;
        public static final int donut_finished_color = 2130772044;
        public static final int donut_finished_stroke_width = 2130772045;
        public static final int donut_inner_bottom_text = 2130772053;
        public static final int donut_inner_bottom_text_color = 2130772055;
        public static final int donut_inner_bottom_text_size = 2130772054;
        public static final int donut_max = 2130772042;
        public static final int donut_prefix_text = 2130772049;
        public static final int donut_progress = 2130772041;
        public static final int donut_suffix_text = 2130772050;
        public static final int donut_text = 2130772051;
        public static final int donut_text_color = 2130772048;
        public static final int donut_text_size = 2130772047;
        public static final int donut_unfinished_color = 2130772043;
        public static final int donut_unfinished_stroke_width = 2130772046;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131230747;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837603;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131296264;
    }

    public static final class styleable {
        public static final int ArcProgress_arc_angle = 1;
        public static final int ArcProgress_arc_bottom_text = 11;
        public static final int ArcProgress_arc_bottom_text_size = 12;
        public static final int ArcProgress_arc_finished_color = 5;
        public static final int ArcProgress_arc_max = 3;
        public static final int ArcProgress_arc_progress = 0;
        public static final int ArcProgress_arc_stroke_width = 2;
        public static final int ArcProgress_arc_suffix_text = 8;
        public static final int ArcProgress_arc_suffix_text_padding = 10;
        public static final int ArcProgress_arc_suffix_text_size = 9;
        public static final int ArcProgress_arc_text_color = 7;
        public static final int ArcProgress_arc_text_size = 6;
        public static final int ArcProgress_arc_unfinished_color = 4;
        public static final int CircleProgress_circle_finished_color = 3;
        public static final int CircleProgress_circle_max = 1;
        public static final int CircleProgress_circle_prefix_text = 6;
        public static final int CircleProgress_circle_progress = 0;
        public static final int CircleProgress_circle_suffix_text = 7;
        public static final int CircleProgress_circle_text_color = 5;
        public static final int CircleProgress_circle_text_size = 4;
        public static final int CircleProgress_circle_unfinished_color = 2;
        public static final int DonutProgress_donut_background_color = 11;
        public static final int DonutProgress_donut_circle_starting_degree = 15;
        public static final int DonutProgress_donut_finished_color = 3;
        public static final int DonutProgress_donut_finished_stroke_width = 4;
        public static final int DonutProgress_donut_inner_bottom_text = 12;
        public static final int DonutProgress_donut_inner_bottom_text_color = 14;
        public static final int DonutProgress_donut_inner_bottom_text_size = 13;
        public static final int DonutProgress_donut_max = 1;
        public static final int DonutProgress_donut_prefix_text = 8;
        public static final int DonutProgress_donut_progress = 0;
        public static final int DonutProgress_donut_suffix_text = 9;
        public static final int DonutProgress_donut_text = 10;
        public static final int DonutProgress_donut_text_color = 7;
        public static final int DonutProgress_donut_text_size = 6;
        public static final int DonutProgress_donut_unfinished_color = 2;
        public static final int DonutProgress_donut_unfinished_stroke_width = 5;
        public static final int[] ArcProgress = {R.attr.arc_progress, R.attr.arc_angle, R.attr.arc_stroke_width, R.attr.arc_max, R.attr.arc_unfinished_color, R.attr.arc_finished_color, R.attr.arc_text_size, R.attr.arc_text_color, R.attr.arc_suffix_text, R.attr.arc_suffix_text_size, R.attr.arc_suffix_text_padding, R.attr.arc_bottom_text, R.attr.arc_bottom_text_size};
        public static final int[] CircleProgress = {R.attr.circle_progress, R.attr.circle_max, R.attr.circle_unfinished_color, R.attr.circle_finished_color, R.attr.circle_text_size, R.attr.circle_text_color, R.attr.circle_prefix_text, R.attr.circle_suffix_text};
        public static final int[] DonutProgress = {R.attr.donut_progress, R.attr.donut_max, R.attr.donut_unfinished_color, R.attr.donut_finished_color, R.attr.donut_finished_stroke_width, R.attr.donut_unfinished_stroke_width, R.attr.donut_text_size, R.attr.donut_text_color, R.attr.donut_prefix_text, R.attr.donut_suffix_text, R.attr.donut_text, R.attr.donut_background_color, R.attr.donut_inner_bottom_text, R.attr.donut_inner_bottom_text_size, R.attr.donut_inner_bottom_text_color, R.attr.donut_circle_starting_degree};
        public static final int[] Themes = {R.attr.circleProgressStyle, R.attr.donutProgressStyle, R.attr.arcProgressStyle};
    }
}
