/*
 * Holds one int constant per style resource, covering this app's color themes and widget styles as
 * well as the AppCompat and other bundled library styles. The values are style resource IDs of the
 * kind accepted by Android APIs such as Context.setTheme or the defStyleRes argument of
 * obtainStyledAttributes, and the framework resolves them against the packaged resources at run
 * time. There is no shared state and no required call order: every member is a public static final
 * int initialized with a literal. Because each field is a constant variable, the Java compiler
 * copies its number into every class that reads it, so a changed value here only reaches callers
 * once they are recompiled too.
 */
package com.calnodor.android;

/**
 * Declared final with no explicit constructor, so it cannot be subclassed and serves only as a
 * namespace for its static fields. Nothing is computed here and there is no initialization order
 * to respect, because every field is a literal constant.
 */
public final class R$style {
    /**
     * The five ActionBar_Solid_Theme_ entries form a color set whose values happen to run
     * consecutively, 2131492915 for blue through 2131492919 for salmon. Code that picks a color
     * variant should name each field rather than add an offset to the first one, because other
     * color sets in this class are split across distant value ranges.
     */
    public static final int ActionBar_Solid_Theme_blue = 2131492915;
    public static final int ActionBar_Solid_Theme_green = 2131492916;
    public static final int ActionBar_Solid_Theme_orange = 2131492917;
    public static final int ActionBar_Solid_Theme_purple = 2131492918;
    public static final int ActionBar_Solid_Theme_salmon = 2131492919;
    /**
     * Callers reach this style only through this exact identifier, spelled as it stands. Renaming
     * the field without also renaming the resource it mirrors would break every reference at
     * compile time, and leaving callers on a stale copy would keep the old inlined number.
     */
    public static final int ActiomBarWhiteTitleText = 2131493029;
    /**
     * By the Android resource naming convention, underscores in these field names stand for the
     * dots in the style's resource name, so AlertDialog_AppCompat_Light refers to the style
     * written AlertDialog.AppCompat.Light in the resource XML. The same holds for every dotted
     * style in this class.
     */
    public static final int AlertDialog_AppCompat = 2131493030;
    public static final int AlertDialog_AppCompat_Light = 2131493031;
    public static final int Animation_AppCompat_Dialog = 2131493032;
    public static final int Animation_AppCompat_DropDownUp = 2131493033;
    public static final int AppTheme = 2131493034;
    /**
     * The color variants here do not share a value block. The Green, Orange and Salmon entries are
     * 2131493035, 2131493036 and 2131493037, while the blue and purple entries below are
     * 2131492920 and 2131492921. A color index mapped through arithmetic on one of these would
     * land on unrelated styles.
     */
    public static final int AutoCompleteTextViewGreenTheme = 2131493035;
    public static final int AutoCompleteTextViewOrangeTheme = 2131493036;
    public static final int AutoCompleteTextViewSalmonTheme = 2131493037;
    public static final int AutoCompleteTextViewbluetheme = 2131492920;
    public static final int AutoCompleteTextViewpurpletheme = 2131492921;
    /**
     * Base_ entries have their own IDs, separate from the unprefixed styles of the same suffix.
     * Base_AlertDialog_AppCompat is 2131493038 while AlertDialog_AppCompat is 2131493030, so
     * comparing a received style ID against one of the pair never matches the other.
     */
    public static final int Base_AlertDialog_AppCompat = 2131493038;
    public static final int Base_AlertDialog_AppCompat_Light = 2131493039;
    public static final int Base_Animation_AppCompat_Dialog = 2131493040;
    public static final int Base_Animation_AppCompat_DropDownUp = 2131493041;
    /**
     * Listing order does not follow value order. This TitleBackground entry is 2131493043 and sits
     * above Base_DialogWindowTitle_AppCompat at 2131493042. Code must not assume that a field
     * further down has a larger ID.
     */
    public static final int Base_DialogWindowTitleBackground_AppCompat = 2131493043;
    public static final int Base_DialogWindowTitle_AppCompat = 2131493042;
    /**
     * Within the Base_TextAppearance_AppCompat series the values jump around. Body1 and Body2 are
     * 2131492923 and 2131492924, Button drops to 2131492892, and Caption resumes at 2131492925.
     * Range checks such as "between Body1 and Title" therefore cannot stand in for testing
     * membership in this group.
     */
    public static final int Base_TextAppearance_AppCompat = 2131492922;
    public static final int Base_TextAppearance_AppCompat_Body1 = 2131492923;
    public static final int Base_TextAppearance_AppCompat_Body2 = 2131492924;
    public static final int Base_TextAppearance_AppCompat_Button = 2131492892;
    public static final int Base_TextAppearance_AppCompat_Caption = 2131492925;
    public static final int Base_TextAppearance_AppCompat_Display1 = 2131492926;
    public static final int Base_TextAppearance_AppCompat_Display2 = 2131492927;
    public static final int Base_TextAppearance_AppCompat_Display3 = 2131492928;
    public static final int Base_TextAppearance_AppCompat_Display4 = 2131492929;
    public static final int Base_TextAppearance_AppCompat_Headline = 2131492930;
    /**
     * The Inverse text appearances cluster low, 2131492868 for Inverse up to 2131492873 for
     * Title_Inverse. Their non-inverse partners are in the 29xx block, for example Large at
     * 2131492931 against Large_Inverse at 2131492869, so no fixed offset turns one into the other.
     */
    public static final int Base_TextAppearance_AppCompat_Inverse = 2131492868;
    public static final int Base_TextAppearance_AppCompat_Large = 2131492931;
    public static final int Base_TextAppearance_AppCompat_Large_Inverse = 2131492869;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131492932;
    public static final int Base_TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131492933;
    public static final int Base_TextAppearance_AppCompat_Medium = 2131492934;
    public static final int Base_TextAppearance_AppCompat_Medium_Inverse = 2131492870;
    public static final int Base_TextAppearance_AppCompat_Menu = 2131492935;
    public static final int Base_TextAppearance_AppCompat_SearchResult = 2131493044;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Subtitle = 2131492936;
    public static final int Base_TextAppearance_AppCompat_SearchResult_Title = 2131492937;
    public static final int Base_TextAppearance_AppCompat_Small = 2131492938;
    public static final int Base_TextAppearance_AppCompat_Small_Inverse = 2131492871;
    public static final int Base_TextAppearance_AppCompat_Subhead = 2131492939;
    public static final int Base_TextAppearance_AppCompat_Subhead_Inverse = 2131492872;
    public static final int Base_TextAppearance_AppCompat_Title = 2131492940;
    public static final int Base_TextAppearance_AppCompat_Title_Inverse = 2131492873;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131492941;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131492942;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131492943;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title = 2131492944;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131492945;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131492946;
    public static final int Base_TextAppearance_AppCompat_Widget_ActionMode_Title = 2131492947;
    public static final int Base_TextAppearance_AppCompat_Widget_Button = 2131492948;
    public static final int Base_TextAppearance_AppCompat_Widget_Button_Inverse = 2131493025;
    public static final int Base_TextAppearance_AppCompat_Widget_DropDownItem = 2131493045;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131492949;
    public static final int Base_TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131492950;
    public static final int Base_TextAppearance_AppCompat_Widget_Switch = 2131492951;
    public static final int Base_TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131492952;
    public static final int Base_TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131493046;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131492953;
    public static final int Base_TextAppearance_Widget_AppCompat_Toolbar_Title = 2131492954;
    /**
     * The Base_ThemeOverlay_AppCompat entries, 2131493055 through 2131493059, are distinct from
     * the public ThemeOverlay_AppCompat ones further down, which start at 2131493186. Each is a
     * separate resource with its own ID.
     */
    public static final int Base_ThemeOverlay_AppCompat = 2131493055;
    public static final int Base_ThemeOverlay_AppCompat_ActionBar = 2131493056;
    public static final int Base_ThemeOverlay_AppCompat_Dark = 2131493057;
    public static final int Base_ThemeOverlay_AppCompat_Dark_ActionBar = 2131493058;
    public static final int Base_ThemeOverlay_AppCompat_Light = 2131493059;
    /**
     * Base_Theme_AppCompat variants scatter across value ranges. The plain theme is 2131492955,
     * Dialog is 2131492874, DialogWhenLarge is 2131492865 and CompactMenu is 2131493047, so these
     * IDs carry no ordering that code could lean on.
     */
    public static final int Base_Theme_AppCompat = 2131492955;
    public static final int Base_Theme_AppCompat_CompactMenu = 2131493047;
    public static final int Base_Theme_AppCompat_Dialog = 2131492874;
    public static final int Base_Theme_AppCompat_DialogWhenLarge = 2131492865;
    public static final int Base_Theme_AppCompat_Dialog_Alert = 2131493048;
    public static final int Base_Theme_AppCompat_Dialog_FixedSize = 2131493049;
    public static final int Base_Theme_AppCompat_Dialog_MinWidth = 2131493050;
    public static final int Base_Theme_AppCompat_Light = 2131492956;
    public static final int Base_Theme_AppCompat_Light_DarkActionBar = 2131493051;
    public static final int Base_Theme_AppCompat_Light_Dialog = 2131492875;
    public static final int Base_Theme_AppCompat_Light_DialogWhenLarge = 2131492866;
    public static final int Base_Theme_AppCompat_Light_Dialog_Alert = 2131493052;
    public static final int Base_Theme_AppCompat_Light_Dialog_FixedSize = 2131493053;
    public static final int Base_Theme_AppCompat_Light_Dialog_MinWidth = 2131493054;
    /**
     * The Base_V-prefixed themes come in families that differ only in the number after V. Each
     * family member has its own ID, for example Base_V21_Theme_AppCompat at 2131492957 and
     * Base_V7_Theme_AppCompat at 2131493060, so a reference names one specific member and does not
     * fall back to another.
     */
    public static final int Base_V11_Theme_AppCompat_Dialog = 2131492876;
    public static final int Base_V11_Theme_AppCompat_Light_Dialog = 2131492877;
    public static final int Base_V12_Widget_AppCompat_AutoCompleteTextView = 2131492888;
    public static final int Base_V12_Widget_AppCompat_EditText = 2131492889;
    public static final int Base_V21_Theme_AppCompat = 2131492957;
    public static final int Base_V21_Theme_AppCompat_Dialog = 2131492958;
    public static final int Base_V21_Theme_AppCompat_Light = 2131492959;
    public static final int Base_V21_Theme_AppCompat_Light_Dialog = 2131492960;
    public static final int Base_V22_Theme_AppCompat = 2131493023;
    public static final int Base_V22_Theme_AppCompat_Light = 2131493024;
    public static final int Base_V23_Theme_AppCompat = 2131493026;
    public static final int Base_V23_Theme_AppCompat_Light = 2131493027;
    public static final int Base_V7_Theme_AppCompat = 2131493060;
    public static final int Base_V7_Theme_AppCompat_Dialog = 2131493061;
    public static final int Base_V7_Theme_AppCompat_Light = 2131493062;
    public static final int Base_V7_Theme_AppCompat_Light_Dialog = 2131493063;
    public static final int Base_V7_Widget_AppCompat_AutoCompleteTextView = 2131493064;
    public static final int Base_V7_Widget_AppCompat_EditText = 2131493065;
    /**
     * The Base_Widget_AppCompat styles are the bases of the unprefixed Widget_AppCompat styles
     * with matching suffixes further down. Each pair still has two IDs, for example ActionBar at
     * 2131493066 here and 2131493196 in the unprefixed set.
     */
    public static final int Base_Widget_AppCompat_ActionBar = 2131493066;
    public static final int Base_Widget_AppCompat_ActionBar_Solid = 2131493067;
    public static final int Base_Widget_AppCompat_ActionBar_TabBar = 2131493068;
    public static final int Base_Widget_AppCompat_ActionBar_TabText = 2131492961;
    public static final int Base_Widget_AppCompat_ActionBar_TabView = 2131492962;
    public static final int Base_Widget_AppCompat_ActionButton = 2131492963;
    public static final int Base_Widget_AppCompat_ActionButton_CloseMode = 2131492964;
    public static final int Base_Widget_AppCompat_ActionButton_Overflow = 2131492965;
    public static final int Base_Widget_AppCompat_ActionMode = 2131493069;
    public static final int Base_Widget_AppCompat_ActivityChooserView = 2131493070;
    public static final int Base_Widget_AppCompat_AutoCompleteTextView = 2131492890;
    public static final int Base_Widget_AppCompat_Button = 2131492966;
    /**
     * The ButtonBar entries are listed before the Button_ entries even though both extend the
     * Button name. Their values also interleave: ButtonBar is 2131492970, Button_Borderless is
     * 2131492967 and Button_Colored is 2131493028.
     */
    public static final int Base_Widget_AppCompat_ButtonBar = 2131492970;
    public static final int Base_Widget_AppCompat_ButtonBar_AlertDialog = 2131493072;
    public static final int Base_Widget_AppCompat_Button_Borderless = 2131492967;
    public static final int Base_Widget_AppCompat_Button_Borderless_Colored = 2131492968;
    public static final int Base_Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131493071;
    public static final int Base_Widget_AppCompat_Button_Colored = 2131493028;
    public static final int Base_Widget_AppCompat_Button_Small = 2131492969;
    public static final int Base_Widget_AppCompat_CompoundButton_CheckBox = 2131492971;
    public static final int Base_Widget_AppCompat_CompoundButton_RadioButton = 2131492972;
    public static final int Base_Widget_AppCompat_CompoundButton_Switch = 2131493073;
    /**
     * DrawerArrowToggle has its own ID, 2131492864, and DrawerArrowToggle_Common has a separate
     * one, 2131493074. A check for one style therefore does not match the other.
     */
    public static final int Base_Widget_AppCompat_DrawerArrowToggle = 2131492864;
    public static final int Base_Widget_AppCompat_DrawerArrowToggle_Common = 2131493074;
    public static final int Base_Widget_AppCompat_DropDownItem_Spinner = 2131492973;
    public static final int Base_Widget_AppCompat_EditText = 2131492891;
    public static final int Base_Widget_AppCompat_ImageButton = 2131492974;
    public static final int Base_Widget_AppCompat_Light_ActionBar = 2131493075;
    public static final int Base_Widget_AppCompat_Light_ActionBar_Solid = 2131493076;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabBar = 2131493077;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText = 2131492975;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131492976;
    public static final int Base_Widget_AppCompat_Light_ActionBar_TabView = 2131492977;
    public static final int Base_Widget_AppCompat_Light_PopupMenu = 2131492978;
    public static final int Base_Widget_AppCompat_Light_PopupMenu_Overflow = 2131492979;
    public static final int Base_Widget_AppCompat_ListPopupWindow = 2131492980;
    public static final int Base_Widget_AppCompat_ListView = 2131492981;
    public static final int Base_Widget_AppCompat_ListView_DropDown = 2131492982;
    public static final int Base_Widget_AppCompat_ListView_Menu = 2131492983;
    public static final int Base_Widget_AppCompat_PopupMenu = 2131492984;
    public static final int Base_Widget_AppCompat_PopupMenu_Overflow = 2131492985;
    public static final int Base_Widget_AppCompat_PopupWindow = 2131493078;
    /**
     * The Base_Widget_AppCompat progress bar entries are 2131492878 and 2131492879, while the
     * neighbouring RatingBar entry is 2131492986. Related widget styles are not grouped by value.
     */
    public static final int Base_Widget_AppCompat_ProgressBar = 2131492878;
    public static final int Base_Widget_AppCompat_ProgressBar_Horizontal = 2131492879;
    public static final int Base_Widget_AppCompat_RatingBar = 2131492986;
    public static final int Base_Widget_AppCompat_SearchView = 2131493079;
    public static final int Base_Widget_AppCompat_SearchView_ActionBar = 2131493080;
    public static final int Base_Widget_AppCompat_SeekBar = 2131492987;
    public static final int Base_Widget_AppCompat_Spinner = 2131492988;
    public static final int Base_Widget_AppCompat_Spinner_Underlined = 2131492867;
    public static final int Base_Widget_AppCompat_TextView_SpinnerItem = 2131492989;
    public static final int Base_Widget_AppCompat_Toolbar = 2131493081;
    public static final int Base_Widget_AppCompat_Toolbar_Button_Navigation = 2131492990;
    /**
     * The app's own color themes are BlueTheme, GreenTheme, OrangeTheme, PurpleTheme and
     * SalmonTheme, each with its own unrelated ID (2131492991, 2131492996, 2131493002, 2131493010,
     * 2131493015). A color-to-theme lookup has to list all five explicitly.
     */
    public static final int BlueTheme = 2131492991;
    public static final int CPB = 2131492992;
    public static final int CircularProgressBar = 2131493082;
    public static final int CustomButtonBarButtonStyle = 2131492993;
    public static final int CustomButtonBarStyle = 2131492994;
    public static final int CustomCirclePageIndicator = 2131493083;
    public static final int CustomLollipopDialogStyle = 2131492995;
    public static final int DrawerArrowStyle = 2131493084;
    public static final int FlagCirclePageIndicator = 2131493085;
    /**
     * Only the green color has Chat and NoActionBar variants in this class, at 2131492997 and
     * 2131493086. A generic lookup that builds names from a color and a suffix would find nothing
     * for the other four colors.
     */
    public static final int GreenTheme = 2131492996;
    public static final int GreenThemeChat = 2131492997;
    public static final int GreenThemeNoActionBar = 2131493086;
    public static final int ListSeparator = 2131492893;
    /**
     * The MD_ entries split into ActionButton styles and the Dark and Light base styles. Here
     * ActionButtonStacked (2131493089) is listed before ActionButton_Text (2131493088), another
     * case where listing order and value order disagree.
     */
    public static final int MD_ActionButton = 2131493087;
    public static final int MD_ActionButtonStacked = 2131493089;
    public static final int MD_ActionButton_Text = 2131493088;
    public static final int MD_Dark = 2131492880;
    public static final int MD_Light = 2131492881;
    public static final int MD_WindowAnimation = 2131493090;
    /**
     * MessengerButton and MessengerButtonText each come in Blue and White, and each color in a
     * default, Large and Small size, giving seven IDs per family. Button runs 2131493091 to
     * 2131493097 and ButtonText runs 2131493098 to 2131493104. A button and its text style are
     * separate IDs, so a layout has to reference both.
     */
    public static final int MessengerButton = 2131493091;
    public static final int MessengerButtonText = 2131493098;
    public static final int MessengerButtonText_Blue = 2131493099;
    public static final int MessengerButtonText_Blue_Large = 2131493100;
    public static final int MessengerButtonText_Blue_Small = 2131493101;
    public static final int MessengerButtonText_White = 2131493102;
    public static final int MessengerButtonText_White_Large = 2131493103;
    public static final int MessengerButtonText_White_Small = 2131493104;
    public static final int MessengerButton_Blue = 2131493092;
    public static final int MessengerButton_Blue_Large = 2131493093;
    public static final int MessengerButton_Blue_Small = 2131493094;
    public static final int MessengerButton_White = 2131493095;
    public static final int MessengerButton_White_Large = 2131493096;
    public static final int MessengerButton_White_Small = 2131493097;
    /**
     * The title and subtitle text styles exist for My, Orange, Purple and Salmon prefixes only.
     * Together with ActiomBarWhiteTitleText above, they are the per-color action bar text styles
     * this class offers. Any mapping from color to these styles must handle the names exactly as
     * listed.
     */
    public static final int MyActionBarSubTitleText = 2131492998;
    public static final int MyActionBarTitleText = 2131492999;
    public static final int OrangeActionBarSubTitleText = 2131493000;
    public static final int OrangeActionBarTitleText = 2131493001;
    public static final int OrangeTheme = 2131493002;
    /**
     * The Platform_ entries, such as Platform_AppCompat at 2131492882 and Platform_V14_AppCompat
     * at 2131492894, are separate from both the Base_ and the public Theme_ families. Swapping one
     * for another changes which style definition is applied.
     */
    public static final int Platform_AppCompat = 2131492882;
    public static final int Platform_AppCompat_Light = 2131492883;
    public static final int Platform_ThemeOverlay_AppCompat = 2131493003;
    public static final int Platform_ThemeOverlay_AppCompat_Dark = 2131493004;
    public static final int Platform_ThemeOverlay_AppCompat_Light = 2131493005;
    public static final int Platform_V11_AppCompat = 2131492884;
    public static final int Platform_V11_AppCompat_Light = 2131492885;
    public static final int Platform_V14_AppCompat = 2131492894;
    public static final int Platform_V14_AppCompat_Light = 2131492895;
    public static final int Platform_Widget_AppCompat_Spinner = 2131492886;
    /**
     * Each widget kind here (ProgressBar, RatingBar, SeekBar, Spinner, Toggle) has all five
     * colors, but always in two value blocks. For ProgressBar, Green, Orange and Salmon are
     * 2131493105 to 2131493107, while blue and purple are 2131493006 and 2131493007. The
     * capitalization of the color word also differs between the two blocks.
     */
    public static final int ProgressBarGreenTheme = 2131493105;
    public static final int ProgressBarOrangeTheme = 2131493106;
    public static final int ProgressBarSalmonTheme = 2131493107;
    public static final int ProgressBarbluetheme = 2131493006;
    public static final int ProgressBarpurpletheme = 2131493007;
    public static final int PurpleActionBarSubTitleText = 2131493008;
    public static final int PurpleActionBarTitleText = 2131493009;
    public static final int PurpleTheme = 2131493010;
    public static final int RatingBarGreenTheme = 2131493108;
    public static final int RatingBarOrangeTheme = 2131493109;
    public static final int RatingBarSalmonTheme = 2131493110;
    public static final int RatingBarbluetheme = 2131493011;
    public static final int RatingBarpurpletheme = 2131493012;
    /**
     * The RtlOverlay_ entries are layout-direction-specific variants of AppCompat widget styles,
     * from 2131492901 up to 2131492912. SearchView_MagIcon, at 2131492912, is listed before
     * Search_DropDown at 2131492907, so position in this list says nothing about the ID.
     */
    public static final int RtlOverlay_DialogWindowTitle_AppCompat = 2131492901;
    public static final int RtlOverlay_Widget_AppCompat_ActionBar_TitleItem = 2131492902;
    public static final int RtlOverlay_Widget_AppCompat_DialogTitle_Icon = 2131492903;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem = 2131492904;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_InternalGroup = 2131492905;
    public static final int RtlOverlay_Widget_AppCompat_PopupMenuItem_Text = 2131492906;
    public static final int RtlOverlay_Widget_AppCompat_SearchView_MagIcon = 2131492912;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown = 2131492907;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon1 = 2131492908;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Icon2 = 2131492909;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Query = 2131492910;
    public static final int RtlOverlay_Widget_AppCompat_Search_DropDown_Text = 2131492911;
    /**
     * The two RtlUnderlay_ entries are 2131492913 and 2131492914, directly after the RtlOverlay_
     * values. They are still distinct styles from the overlays with similar suffixes.
     */
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton = 2131492913;
    public static final int RtlUnderlay_Widget_AppCompat_ActionButton_Overflow = 2131492914;
    /**
     * The only constant in this stretch that is not a color variant, with an ID (2131492887) far
     * below its neighbours.
     */
    public static final int SPB = 2131492887;
    public static final int SalmonActionBarSubTitleText = 2131493013;
    public static final int SalmonActionBarTitleText = 2131493014;
    public static final int SalmonTheme = 2131493015;
    /**
     * SeekBar follows the same split as the other color-variant widgets: Green, Orange and Salmon
     * sit in the 2131493111 to 2131493113 block, while blue and purple are 2131493016 and
     * 2131493017.
     */
    public static final int SeekBarGreenTheme = 2131493111;
    public static final int SeekBarOrangeTheme = 2131493112;
    public static final int SeekBarSalmonTheme = 2131493113;
    public static final int SeekBarbluetheme = 2131493016;
    public static final int SeekBarpurpletheme = 2131493017;
    public static final int SmoothProgressBar = 2131493114;
    public static final int SpinnerGreenTheme = 2131493115;
    public static final int SpinnerOrangeTheme = 2131493116;
    public static final int SpinnerSalmonTheme = 2131493117;
    public static final int Spinnerbluetheme = 2131493018;
    public static final int Spinnerpurpletheme = 2131493019;
    /**
     * Tab and TabText styles exist only for Green and Orange (2131493118 to 2131493121). A color
     * lookup for tabs must fall back or skip the other colors rather than assume a matching field
     * exists.
     */
    public static final int TabGreenTheme = 2131493118;
    public static final int TabOrangeTheme = 2131493119;
    public static final int TabTextGreenTheme = 2131493120;
    public static final int TabTextOrangeTheme = 2131493121;
    /**
     * The unprefixed TextAppearance_AppCompat entries run almost sequentially from 2131493122 up
     * to 2131493165, and each ID differs from its Base_ counterpart. For example, Body1 is
     * 2131493123 here and 2131492923 in the Base_ set, so code should reference whichever form the
     * surrounding styles use.
     */
    public static final int TextAppearance_AppCompat = 2131493122;
    public static final int TextAppearance_AppCompat_Body1 = 2131493123;
    public static final int TextAppearance_AppCompat_Body2 = 2131493124;
    public static final int TextAppearance_AppCompat_Button = 2131493125;
    public static final int TextAppearance_AppCompat_Caption = 2131493126;
    public static final int TextAppearance_AppCompat_Display1 = 2131493127;
    public static final int TextAppearance_AppCompat_Display2 = 2131493128;
    public static final int TextAppearance_AppCompat_Display3 = 2131493129;
    public static final int TextAppearance_AppCompat_Display4 = 2131493130;
    public static final int TextAppearance_AppCompat_Headline = 2131493131;
    public static final int TextAppearance_AppCompat_Inverse = 2131493132;
    public static final int TextAppearance_AppCompat_Large = 2131493133;
    public static final int TextAppearance_AppCompat_Large_Inverse = 2131493134;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Subtitle = 2131493135;
    public static final int TextAppearance_AppCompat_Light_SearchResult_Title = 2131493136;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Large = 2131493137;
    public static final int TextAppearance_AppCompat_Light_Widget_PopupMenu_Small = 2131493138;
    public static final int TextAppearance_AppCompat_Medium = 2131493139;
    public static final int TextAppearance_AppCompat_Medium_Inverse = 2131493140;
    public static final int TextAppearance_AppCompat_Menu = 2131493141;
    public static final int TextAppearance_AppCompat_SearchResult_Subtitle = 2131493142;
    public static final int TextAppearance_AppCompat_SearchResult_Title = 2131493143;
    public static final int TextAppearance_AppCompat_Small = 2131493144;
    public static final int TextAppearance_AppCompat_Small_Inverse = 2131493145;
    public static final int TextAppearance_AppCompat_Subhead = 2131493146;
    public static final int TextAppearance_AppCompat_Subhead_Inverse = 2131493147;
    public static final int TextAppearance_AppCompat_Title = 2131493148;
    public static final int TextAppearance_AppCompat_Title_Inverse = 2131493149;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Menu = 2131493150;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle = 2131493151;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Subtitle_Inverse = 2131493152;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title = 2131493153;
    public static final int TextAppearance_AppCompat_Widget_ActionBar_Title_Inverse = 2131493154;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle = 2131493155;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Subtitle_Inverse = 2131493156;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title = 2131493157;
    public static final int TextAppearance_AppCompat_Widget_ActionMode_Title_Inverse = 2131493158;
    public static final int TextAppearance_AppCompat_Widget_Button = 2131493159;
    public static final int TextAppearance_AppCompat_Widget_Button_Inverse = 2131493160;
    public static final int TextAppearance_AppCompat_Widget_DropDownItem = 2131493161;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Large = 2131493162;
    public static final int TextAppearance_AppCompat_Widget_PopupMenu_Small = 2131493163;
    public static final int TextAppearance_AppCompat_Widget_Switch = 2131493164;
    public static final int TextAppearance_AppCompat_Widget_TextView_SpinnerItem = 2131493165;
    /**
     * The StatusBar_EventContent text appearances sit in a separate low block, 2131492896 through
     * 2131492900, which is unrelated to the main TextAppearance_AppCompat run around them.
     */
    public static final int TextAppearance_StatusBar_EventContent = 2131492896;
    public static final int TextAppearance_StatusBar_EventContent_Info = 2131492897;
    public static final int TextAppearance_StatusBar_EventContent_Line2 = 2131492898;
    public static final int TextAppearance_StatusBar_EventContent_Time = 2131492899;
    public static final int TextAppearance_StatusBar_EventContent_Title = 2131492900;
    public static final int TextAppearance_TabPageIndicator = 2131493166;
    public static final int TextAppearance_Widget_AppCompat_ExpandedMenu_Item = 2131493167;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Subtitle = 2131493168;
    public static final int TextAppearance_Widget_AppCompat_Toolbar_Title = 2131493169;
    /**
     * Theme_AppCompat_DialogWhenLarge is listed before Dialog_Alert and Dialog_MinWidth but has
     * the larger value (2131493175 against 2131493173 and 2131493174). This again shows that
     * neighbouring lines do not imply ascending IDs.
     */
    public static final int Theme_AppCompat = 2131493170;
    public static final int Theme_AppCompat_CompactMenu = 2131493171;
    public static final int Theme_AppCompat_Dialog = 2131493172;
    public static final int Theme_AppCompat_DialogWhenLarge = 2131493175;
    public static final int Theme_AppCompat_Dialog_Alert = 2131493173;
    public static final int Theme_AppCompat_Dialog_MinWidth = 2131493174;
    public static final int Theme_AppCompat_Light = 2131493176;
    public static final int Theme_AppCompat_Light_DarkActionBar = 2131493177;
    public static final int Theme_AppCompat_Light_Dialog = 2131493178;
    public static final int Theme_AppCompat_Light_DialogWhenLarge = 2131493181;
    public static final int Theme_AppCompat_Light_Dialog_Alert = 2131493179;
    public static final int Theme_AppCompat_Light_Dialog_MinWidth = 2131493180;
    public static final int Theme_AppCompat_Light_NoActionBar = 2131493182;
    public static final int Theme_AppCompat_NoActionBar = 2131493183;
    /**
     * These two Defaults themes belong to the page indicator and smooth progress bar styles listed
     * elsewhere: Widget_IconPageIndicator and Widget_TabPageIndicator, and SmoothProgressBar. Each
     * still has its own independent ID.
     */
    public static final int Theme_PageIndicatorDefaults = 2131493184;
    public static final int Theme_SmoothProgressBarDefaults = 2131493185;
    public static final int ThemeOverlay_AppCompat = 2131493186;
    public static final int ThemeOverlay_AppCompat_ActionBar = 2131493187;
    public static final int ThemeOverlay_AppCompat_Dark = 2131493188;
    public static final int ThemeOverlay_AppCompat_Dark_ActionBar = 2131493189;
    public static final int ThemeOverlay_AppCompat_Light = 2131493190;
    /**
     * The Toggle color set follows the widget pattern seen above: Green, Orange and Salmon are
     * 2131493191 to 2131493193, while blue and purple are 2131493020 and 2131493021, far below
     * them.
     */
    public static final int ToggleGreenTheme = 2131493191;
    public static final int ToggleOrangeTheme = 2131493192;
    public static final int ToggleSalmonTheme = 2131493193;
    public static final int Togglebluetheme = 2131493020;
    public static final int Togglepurpletheme = 2131493021;
    public static final int UserVoiceTheme = 2131493194;
    public static final int Widget = 2131493195;
    public static final int Widget_AppCompat_ActionBar = 2131493196;
    public static final int Widget_AppCompat_ActionBar_Solid = 2131493197;
    public static final int Widget_AppCompat_ActionBar_TabBar = 2131493198;
    public static final int Widget_AppCompat_ActionBar_TabText = 2131493199;
    public static final int Widget_AppCompat_ActionBar_TabView = 2131493200;
    public static final int Widget_AppCompat_ActionButton = 2131493201;
    public static final int Widget_AppCompat_ActionButton_CloseMode = 2131493202;
    public static final int Widget_AppCompat_ActionButton_Overflow = 2131493203;
    public static final int Widget_AppCompat_ActionMode = 2131493204;
    public static final int Widget_AppCompat_ActivityChooserView = 2131493205;
    public static final int Widget_AppCompat_AutoCompleteTextView = 2131493206;
    public static final int Widget_AppCompat_Button = 2131493207;
    public static final int Widget_AppCompat_ButtonBar = 2131493213;
    public static final int Widget_AppCompat_ButtonBar_AlertDialog = 2131493214;
    public static final int Widget_AppCompat_Button_Borderless = 2131493208;
    public static final int Widget_AppCompat_Button_Borderless_Colored = 2131493209;
    public static final int Widget_AppCompat_Button_ButtonBar_AlertDialog = 2131493210;
    public static final int Widget_AppCompat_Button_Colored = 2131493211;
    public static final int Widget_AppCompat_Button_Small = 2131493212;
    public static final int Widget_AppCompat_CompoundButton_CheckBox = 2131493215;
    public static final int Widget_AppCompat_CompoundButton_RadioButton = 2131493216;
    public static final int Widget_AppCompat_CompoundButton_Switch = 2131493217;
    public static final int Widget_AppCompat_DrawerArrowToggle = 2131493218;
    public static final int Widget_AppCompat_DropDownItem_Spinner = 2131493219;
    public static final int Widget_AppCompat_EditText = 2131493220;
    public static final int Widget_AppCompat_ImageButton = 2131493221;
    public static final int Widget_AppCompat_Light_ActionBar = 2131493222;
    public static final int Widget_AppCompat_Light_ActionBar_Solid = 2131493223;
    /**
     * Light ActionBar Solid, TabBar, TabText and TabView each have an _Inverse variant here, and
     * each variant has its own ID (Solid is 2131493223, Solid_Inverse is 2131493224). An inverse
     * style is chosen by naming its field, not derived from the base one.
     */
    public static final int Widget_AppCompat_Light_ActionBar_Solid_Inverse = 2131493224;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar = 2131493225;
    public static final int Widget_AppCompat_Light_ActionBar_TabBar_Inverse = 2131493226;
    public static final int Widget_AppCompat_Light_ActionBar_TabText = 2131493227;
    public static final int Widget_AppCompat_Light_ActionBar_TabText_Inverse = 2131493228;
    public static final int Widget_AppCompat_Light_ActionBar_TabView = 2131493229;
    public static final int Widget_AppCompat_Light_ActionBar_TabView_Inverse = 2131493230;
    public static final int Widget_AppCompat_Light_ActionButton = 2131493231;
    public static final int Widget_AppCompat_Light_ActionButton_CloseMode = 2131493232;
    public static final int Widget_AppCompat_Light_ActionButton_Overflow = 2131493233;
    public static final int Widget_AppCompat_Light_ActionMode_Inverse = 2131493234;
    public static final int Widget_AppCompat_Light_ActivityChooserView = 2131493235;
    public static final int Widget_AppCompat_Light_AutoCompleteTextView = 2131493236;
    public static final int Widget_AppCompat_Light_DropDownItem_Spinner = 2131493237;
    public static final int Widget_AppCompat_Light_ListPopupWindow = 2131493238;
    public static final int Widget_AppCompat_Light_ListView_DropDown = 2131493239;
    public static final int Widget_AppCompat_Light_PopupMenu = 2131493240;
    public static final int Widget_AppCompat_Light_PopupMenu_Overflow = 2131493241;
    public static final int Widget_AppCompat_Light_SearchView = 2131493242;
    public static final int Widget_AppCompat_Light_Spinner_DropDown_ActionBar = 2131493243;
    public static final int Widget_AppCompat_ListPopupWindow = 2131493244;
    public static final int Widget_AppCompat_ListView = 2131493245;
    public static final int Widget_AppCompat_ListView_DropDown = 2131493246;
    public static final int Widget_AppCompat_ListView_Menu = 2131493247;
    public static final int Widget_AppCompat_PopupMenu = 2131493248;
    public static final int Widget_AppCompat_PopupMenu_Overflow = 2131493249;
    public static final int Widget_AppCompat_PopupWindow = 2131493250;
    public static final int Widget_AppCompat_ProgressBar = 2131493251;
    public static final int Widget_AppCompat_ProgressBar_Horizontal = 2131493252;
    public static final int Widget_AppCompat_RatingBar = 2131493253;
    public static final int Widget_AppCompat_SearchView = 2131493254;
    public static final int Widget_AppCompat_SearchView_ActionBar = 2131493255;
    public static final int Widget_AppCompat_SeekBar = 2131493256;
    public static final int Widget_AppCompat_Spinner = 2131493257;
    public static final int Widget_AppCompat_Spinner_DropDown = 2131493258;
    public static final int Widget_AppCompat_Spinner_DropDown_ActionBar = 2131493259;
    public static final int Widget_AppCompat_Spinner_Underlined = 2131493260;
    public static final int Widget_AppCompat_TextView_SpinnerItem = 2131493261;
    public static final int Widget_AppCompat_Toolbar = 2131493262;
    public static final int Widget_AppCompat_Toolbar_Button_Navigation = 2131493263;
    /**
     * The two page-indicator widget styles pair with TextAppearance_TabPageIndicator and
     * Theme_PageIndicatorDefaults above, but their IDs (2131493264 and 2131493265) sit apart from
     * those, so each must be referenced separately.
     */
    public static final int Widget_IconPageIndicator = 2131493264;
    public static final int Widget_TabPageIndicator = 2131493265;
    /**
     * The lowercase color action bar styles mirror the app themes. Blue, green, orange and salmon
     * sit in the 2131493266 to 2131493277 stretch, while purpleActionBar alone is 2131493022.
     * Picking one by offset from blueActionBar would therefore give a wrong ID for purple.
     */
    public static final int blueActionBar = 2131493266;
    /**
     * bold_text and italic_text are plain text styles with IDs 2131493267 and 2131493275,
     * interleaved with the action bar color styles rather than adjacent to each other.
     */
    public static final int bold_text = 2131493267;
    /**
     * The six com_facebook_ entries cover a generic button, like, send and share buttons, and two
     * login view styles (default and silver). The two login view styles are distinct IDs,
     * 2131493272 and 2131493273, so switching between them means choosing the other field.
     */
    public static final int com_facebook_button = 2131493268;
    public static final int com_facebook_button_like = 2131493269;
    public static final int com_facebook_button_send = 2131493270;
    public static final int com_facebook_button_share = 2131493271;
    public static final int com_facebook_loginview_default_style = 2131493272;
    public static final int com_facebook_loginview_silver_style = 2131493273;
    public static final int greenActionBar = 2131493274;
    public static final int italic_text = 2131493275;
    public static final int orangeActionBar = 2131493276;
    public static final int purpleActionBar = 2131493022;
    public static final int salmonActionBar = 2131493277;
    /**
     * tooltip_bubble_text is a single text style with ID 2131493278 and no color or size variants.
     */
    public static final int tooltip_bubble_text = 2131493278;
    /**
     * uv_ListSeparator and uv_ListSeparatorLight (2131493279 and 2131493280) are separate from the
     * unprefixed ListSeparator at 2131492893. Matching on the bare name would pick a different
     * style.
     */
    public static final int uv_ListSeparator = 2131493279;
    public static final int uv_ListSeparatorLight = 2131493280;
}
