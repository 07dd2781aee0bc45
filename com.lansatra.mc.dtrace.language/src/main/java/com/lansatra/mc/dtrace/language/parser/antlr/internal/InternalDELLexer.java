package com.lansatra.mc.dtrace.language.parser.antlr.internal;

import org.antlr.runtime.BaseRecognizer;
import org.antlr.runtime.CharStream;
import org.antlr.runtime.DFA;
import org.antlr.runtime.EarlyExitException;
import org.antlr.runtime.IntStream;
import org.antlr.runtime.MismatchedSetException;
import org.antlr.runtime.NoViableAltException;
import org.antlr.runtime.RecognitionException;
import org.antlr.runtime.RecognizerSharedState;
import org.eclipse.xtext.parser.antlr.Lexer;

@SuppressWarnings("all")
public class InternalDELLexer extends Lexer {
    public static final int T__123=123;
    public static final int RULE_DT_TOK_RPAR=11;
    public static final int T__89=89;
    public static final int RULE_DT_TOK_COLON=43;
    public static final int RULE_DT_TOK_DIV_EQ=49;
    public static final int T__105=105;
    public static final int T__68=68;
    public static final int EOF=-1;
    public static final int T__71=71;
    public static final int T__119=119;
    public static final int T__109=109;
    public static final int RULE_DT_TOK_LAND=25;
    public static final int T__102=102;
    public static final int T__72=72;
    public static final int T__81=81;
    public static final int T__118=118;
    public static final int RULE_DT_TOK_LSH_EQ=54;
    public static final int RULE_DOUBLE=14;
    public static final int RULE_DT_TOK_COMMA=9;
    public static final int T__74=74;
    public static final int T__86=86;
    public static final int RULE_DT_TOK_SUB_EQ=47;
    public static final int T__62=62;
    public static final int T__92=92;
    public static final int RULE_DT_TOK_LOR=27;
    public static final int T__106=106;
    public static final int RULE_DT_TOK_ELLIPSIS=56;
    public static final int RULE_DT_TOK_LNEG=41;
    public static final int RULE_DT_TOK_BOR=22;
    public static final int RULE_DT_TOK_XOR=23;
    public static final int T__94=94;
    public static final int RULE_DT_TOK_BAND=24;
    public static final int T__93=93;
    public static final int T__111=111;
    public static final int RULE_DT_TOK_AND_EQ=51;
    public static final int RULE_DT_TOK_RSH_EQ=55;
    public static final int T__66=66;
    public static final int RULE_DT_TOK_MOD_EQ=50;
    public static final int RULE_DT_TOK_SUB=37;
    public static final int RULE_DT_TOK_ADD=36;
    public static final int T__78=78;
    public static final int RULE_DT_TOK_LE=31;
    public static final int RULE_DT_TOK_QUESTION=42;
    public static final int T__112=112;
    public static final int RULE_DT_TOK_ASGN=45;
    public static final int T__115=115;
    public static final int RULE_INT=13;
    public static final int RULE_DT_TOK_LPAR=10;
    public static final int T__67=67;
    public static final int RULE_DT_TOK_ADD_EQ=46;
    public static final int RULE_SL_COMMENT=58;
    public static final int RULE_DT_TOK_BNEG=40;
    public static final int T__100=100;
    public static final int RULE_MACRO=4;
    public static final int RULE_DT_TOK_RSH=35;
    public static final int T__65=65;
    public static final int T__76=76;
    public static final int RULE_PROBE_ID=8;
    public static final int T__116=116;
    public static final int T__121=121;
    public static final int T__110=110;
    public static final int T__98=98;
    public static final int T__90=90;
    public static final int T__99=99;
    public static final int T__95=95;
    public static final int RULE_DT_TOK_LT=30;
    public static final int T__84=84;
    public static final int RULE_DT_TOK_AT=20;
    public static final int T__114=114;
    public static final int T__125=125;
    public static final int T__104=104;
    public static final int T__96=96;
    public static final int T__70=70;
    public static final int T__85=85;
    public static final int T__73=73;
    public static final int T__75=75;
    public static final int T__120=120;
    public static final int RULE_DT_TOK_LBRAC=15;
    public static final int RULE_DT_TOK_MOD=39;
    public static final int T__80=80;
    public static final int T__88=88;
    public static final int T__64=64;
    public static final int T__124=124;
    public static final int RULE_DT_TOK_SUBSUB=18;
    public static final int T__83=83;
    public static final int RULE_DT_TOK_XOR_EQ=52;
    public static final int T__63=63;
    public static final int T__101=101;
    public static final int T__61=61;
    public static final int RULE_DT_TOK_NEQ=29;
    public static final int RULE_ID=5;
    public static final int RULE_STRING=12;
    public static final int T__103=103;
    public static final int RULE_DT_TOK_MUL_EQ=48;
    public static final int RULE_DT_TOK_MUL=38;
    public static final int RULE_DT_TOK_GT=32;
    public static final int RULE_ANY_OTHER=60;
    public static final int T__69=69;
    public static final int RULE_DT_TOK_RCURL=7;
    public static final int T__97=97;
    public static final int T__91=91;
    public static final int RULE_DT_TOK_LSH=34;
    public static final int RULE_WS=59;
    public static final int T__122=122;
    public static final int RULE_DT_TOK_ADDADD=17;
    public static final int T__117=117;
    public static final int T__79=79;
    public static final int T__108=108;
    public static final int RULE_DT_TOK_EQU=28;
    public static final int T__113=113;
    public static final int T__77=77;
    public static final int RULE_DT_TOK_LXOR=26;
    public static final int RULE_DT_TOK_RBRAC=16;
    public static final int T__107=107;
    public static final int RULE_DT_TOK_DOT=44;
    public static final int RULE_DT_TOK_LCURL=6;
    public static final int RULE_DT_TOK_PTR=21;
    public static final int RULE_ML_COMMENT=57;
    public static final int RULE_DT_TOK_GE=33;
    public static final int RULE_DT_TOK_OR_EQ=53;
    public static final int RULE_DT_TOK_PARA=19;
    public static final int T__82=82;
    public static final int T__87=87;

    public InternalDELLexer() {;} 
    public InternalDELLexer(CharStream input) {
        this(input, new RecognizerSharedState());
    }
    public InternalDELLexer(CharStream input, RecognizerSharedState state) {
        super(input,state);

    }
    public String getGrammarFileName() { return "../com.lansatra.mc.dtrace.events/src-gen/com/lansatra/mc/dtrace/language/parser/antlr/internal/InternalDEL.g"; }

    // $ANTLR start "T__61"
    public final void mT__61() throws RecognitionException {
        try {
            int _type = T__61;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(';'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__61"

    // $ANTLR start "T__62"
    public final void mT__62() throws RecognitionException {
        try {
            int _type = T__62;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("probeset"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__62"

    // $ANTLR start "T__63"
    public final void mT__63() throws RecognitionException {
        try {
            int _type = T__63;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("probe"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__63"

    // $ANTLR start "T__64"
    public final void mT__64() throws RecognitionException {
        try {
            int _type = T__64;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("true"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__64"

    // $ANTLR start "T__65"
    public final void mT__65() throws RecognitionException {
        try {
            int _type = T__65;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("false"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__65"

    // $ANTLR start "T__66"
    public final void mT__66() throws RecognitionException {
        try {
            int _type = T__66;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('/'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__66"

    // $ANTLR start "T__67"
    public final void mT__67() throws RecognitionException {
        try {
            int _type = T__67;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("event"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__67"

    // $ANTLR start "T__68"
    public final void mT__68() throws RecognitionException {
        try {
            int _type = T__68;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("extends"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__68"

    // $ANTLR start "T__69"
    public final void mT__69() throws RecognitionException {
        try {
            int _type = T__69;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("mixin"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__69"

    // $ANTLR start "T__70"
    public final void mT__70() throws RecognitionException {
        try {
            int _type = T__70;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("parameter"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__70"

    // $ANTLR start "T__71"
    public final void mT__71() throws RecognitionException {
        try {
            int _type = T__71;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("auto"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__71"

    // $ANTLR start "T__72"
    public final void mT__72() throws RecognitionException {
        try {
            int _type = T__72;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("boolean"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__72"

    // $ANTLR start "T__73"
    public final void mT__73() throws RecognitionException {
        try {
            int _type = T__73;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("break"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__73"

    // $ANTLR start "T__74"
    public final void mT__74() throws RecognitionException {
        try {
            int _type = T__74;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("case"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__74"

    // $ANTLR start "T__75"
    public final void mT__75() throws RecognitionException {
        try {
            int _type = T__75;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("char"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__75"

    // $ANTLR start "T__76"
    public final void mT__76() throws RecognitionException {
        try {
            int _type = T__76;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("const"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__76"

    // $ANTLR start "T__77"
    public final void mT__77() throws RecognitionException {
        try {
            int _type = T__77;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("continue"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__77"

    // $ANTLR start "T__78"
    public final void mT__78() throws RecognitionException {
        try {
            int _type = T__78;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("counter"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__78"

    // $ANTLR start "T__79"
    public final void mT__79() throws RecognitionException {
        try {
            int _type = T__79;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("default"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__79"

    // $ANTLR start "T__80"
    public final void mT__80() throws RecognitionException {
        try {
            int _type = T__80;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("do"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__80"

    // $ANTLR start "T__81"
    public final void mT__81() throws RecognitionException {
        try {
            int _type = T__81;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("double"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__81"

    // $ANTLR start "T__82"
    public final void mT__82() throws RecognitionException {
        try {
            int _type = T__82;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("else"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__82"

    // $ANTLR start "T__83"
    public final void mT__83() throws RecognitionException {
        try {
            int _type = T__83;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("enum"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__83"

    // $ANTLR start "T__84"
    public final void mT__84() throws RecognitionException {
        try {
            int _type = T__84;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("extern"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__84"

    // $ANTLR start "T__85"
    public final void mT__85() throws RecognitionException {
        try {
            int _type = T__85;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("float"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__85"

    // $ANTLR start "T__86"
    public final void mT__86() throws RecognitionException {
        try {
            int _type = T__86;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("for"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__86"

    // $ANTLR start "T__87"
    public final void mT__87() throws RecognitionException {
        try {
            int _type = T__87;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("goto"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__87"

    // $ANTLR start "T__88"
    public final void mT__88() throws RecognitionException {
        try {
            int _type = T__88;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("if"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__88"

    // $ANTLR start "T__89"
    public final void mT__89() throws RecognitionException {
        try {
            int _type = T__89;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("import"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__89"

    // $ANTLR start "T__90"
    public final void mT__90() throws RecognitionException {
        try {
            int _type = T__90;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("inline"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__90"

    // $ANTLR start "T__91"
    public final void mT__91() throws RecognitionException {
        try {
            int _type = T__91;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("int"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__91"

    // $ANTLR start "T__92"
    public final void mT__92() throws RecognitionException {
        try {
            int _type = T__92;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("long"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__92"

    // $ANTLR start "T__93"
    public final void mT__93() throws RecognitionException {
        try {
            int _type = T__93;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("offsetof"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__93"

    // $ANTLR start "T__94"
    public final void mT__94() throws RecognitionException {
        try {
            int _type = T__94;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("provider"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__94"

    // $ANTLR start "T__95"
    public final void mT__95() throws RecognitionException {
        try {
            int _type = T__95;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("register"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__95"

    // $ANTLR start "T__96"
    public final void mT__96() throws RecognitionException {
        try {
            int _type = T__96;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("restrict"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__96"

    // $ANTLR start "T__97"
    public final void mT__97() throws RecognitionException {
        try {
            int _type = T__97;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("return"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__97"

    // $ANTLR start "T__98"
    public final void mT__98() throws RecognitionException {
        try {
            int _type = T__98;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("self"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__98"

    // $ANTLR start "T__99"
    public final void mT__99() throws RecognitionException {
        try {
            int _type = T__99;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("short"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__99"

    // $ANTLR start "T__100"
    public final void mT__100() throws RecognitionException {
        try {
            int _type = T__100;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("signed"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__100"

    // $ANTLR start "T__101"
    public final void mT__101() throws RecognitionException {
        try {
            int _type = T__101;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("sizeof"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__101"

    // $ANTLR start "T__102"
    public final void mT__102() throws RecognitionException {
        try {
            int _type = T__102;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("static"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__102"

    // $ANTLR start "T__103"
    public final void mT__103() throws RecognitionException {
        try {
            int _type = T__103;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("string"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__103"

    // $ANTLR start "T__104"
    public final void mT__104() throws RecognitionException {
        try {
            int _type = T__104;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("stringof"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__104"

    // $ANTLR start "T__105"
    public final void mT__105() throws RecognitionException {
        try {
            int _type = T__105;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("struct"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__105"

    // $ANTLR start "T__106"
    public final void mT__106() throws RecognitionException {
        try {
            int _type = T__106;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("switch"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__106"

    // $ANTLR start "T__107"
    public final void mT__107() throws RecognitionException {
        try {
            int _type = T__107;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("this"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__107"

    // $ANTLR start "T__108"
    public final void mT__108() throws RecognitionException {
        try {
            int _type = T__108;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("translator"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__108"

    // $ANTLR start "T__109"
    public final void mT__109() throws RecognitionException {
        try {
            int _type = T__109;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("typedef"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__109"

    // $ANTLR start "T__110"
    public final void mT__110() throws RecognitionException {
        try {
            int _type = T__110;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("union"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__110"

    // $ANTLR start "T__111"
    public final void mT__111() throws RecognitionException {
        try {
            int _type = T__111;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("unsigned"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__111"

    // $ANTLR start "T__112"
    public final void mT__112() throws RecognitionException {
        try {
            int _type = T__112;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("void"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__112"

    // $ANTLR start "T__113"
    public final void mT__113() throws RecognitionException {
        try {
            int _type = T__113;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("volatile"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__113"

    // $ANTLR start "T__114"
    public final void mT__114() throws RecognitionException {
        try {
            int _type = T__114;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("while"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__114"

    // $ANTLR start "T__115"
    public final void mT__115() throws RecognitionException {
        try {
            int _type = T__115;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("xlate"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__115"

    // $ANTLR start "T__116"
    public final void mT__116() throws RecognitionException {
        try {
            int _type = T__116;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("template"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__116"

    // $ANTLR start "T__117"
    public final void mT__117() throws RecognitionException {
        try {
            int _type = T__117;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("rgb"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__117"

    // $ANTLR start "T__118"
    public final void mT__118() throws RecognitionException {
        try {
            int _type = T__118;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("color"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__118"

    // $ANTLR start "T__119"
    public final void mT__119() throws RecognitionException {
        try {
            int _type = T__119;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("name"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__119"

    // $ANTLR start "T__120"
    public final void mT__120() throws RecognitionException {
        try {
            int _type = T__120;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("description"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__120"

    // $ANTLR start "T__121"
    public final void mT__121() throws RecognitionException {
        try {
            int _type = T__121;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("path"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__121"

    // $ANTLR start "T__122"
    public final void mT__122() throws RecognitionException {
        try {
            int _type = T__122;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("type"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__122"

    // $ANTLR start "T__123"
    public final void mT__123() throws RecognitionException {
        try {
            int _type = T__123;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("emit"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__123"

    // $ANTLR start "T__124"
    public final void mT__124() throws RecognitionException {
        try {
            int _type = T__124;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("begin"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__124"

    // $ANTLR start "T__125"
    public final void mT__125() throws RecognitionException {
        try {
            int _type = T__125;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("end"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "T__125"

    // $ANTLR start "RULE_ML_COMMENT"
    public final void mRULE_ML_COMMENT() throws RecognitionException {
        try {
            int _type = RULE_ML_COMMENT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("/*"); 

            loop1:
            do {
                int alt1=2;
                int LA1_0 = input.LA(1);

                if ( (LA1_0=='*') ) {
                    int LA1_1 = input.LA(2);

                    if ( (LA1_1=='/') ) {
                        alt1=2;
                    }
                    else if ( ((LA1_1>='\u0000' && LA1_1<='.')||(LA1_1>='0' && LA1_1<='\uFFFF')) ) {
                        alt1=1;
                    }


                }
                else if ( ((LA1_0>='\u0000' && LA1_0<=')')||(LA1_0>='+' && LA1_0<='\uFFFF')) ) {
                    alt1=1;
                }


                switch (alt1) {
            	case 1 :
            	    {
            	    matchAny(); 

            	    }
            	    break;

            	default :
            	    break loop1;
                }
            } while (true);

            match("*/"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_ML_COMMENT"

    // $ANTLR start "RULE_SL_COMMENT"
    public final void mRULE_SL_COMMENT() throws RecognitionException {
        try {
            int _type = RULE_SL_COMMENT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("//"); 

            loop2:
            do {
                int alt2=2;
                int LA2_0 = input.LA(1);

                if ( ((LA2_0>='\u0000' && LA2_0<='\t')||(LA2_0>='\u000B' && LA2_0<='\f')||(LA2_0>='\u000E' && LA2_0<='\uFFFF')) ) {
                    alt2=1;
                }


                switch (alt2) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='\t')||(input.LA(1)>='\u000B' && input.LA(1)<='\f')||(input.LA(1)>='\u000E' && input.LA(1)<='\uFFFF') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop2;
                }
            } while (true);

            // the line terminator is optional, so a comment may end the input
            int alt4=2;
            int LA4_0 = input.LA(1);

            if ( (LA4_0=='\n'||LA4_0=='\r') ) {
                alt4=1;
            }
            switch (alt4) {
                case 1 :
                    {
                    int alt3=2;
                    int LA3_0 = input.LA(1);

                    if ( (LA3_0=='\r') ) {
                        alt3=1;
                    }
                    switch (alt3) {
                        case 1 :
                            {
                            match('\r'); 

                            }
                            break;

                    }

                    match('\n'); 

                    }
                    break;

            }


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_SL_COMMENT"

    // $ANTLR start "RULE_MACRO"
    public final void mRULE_MACRO() throws RecognitionException {
        try {
            int _type = RULE_MACRO;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('#'); 
            int cnt5=0;
            loop5:
            do {
                int alt5=2;
                int LA5_0 = input.LA(1);

                if ( (LA5_0=='\t'||LA5_0==' '||(LA5_0>='0' && LA5_0<='9')||LA5_0=='='||(LA5_0>='A' && LA5_0<='Z')||(LA5_0>='a' && LA5_0<='z')) ) {
                    alt5=1;
                }


                switch (alt5) {
            	case 1 :
            	    {
            	    if ( input.LA(1)=='\t'||input.LA(1)==' '||(input.LA(1)>='0' && input.LA(1)<='9')||input.LA(1)=='='||(input.LA(1)>='A' && input.LA(1)<='Z')||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    if ( cnt5 >= 1 ) break loop5;
                        EarlyExitException eee =
                            new EarlyExitException(5, input);
                        throw eee;
                }
                cnt5++;
            } while (true);

            if ( input.LA(1)=='\n'||input.LA(1)=='\r' ) {
                input.consume();

            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;}


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_MACRO"

    // $ANTLR start "RULE_DT_TOK_PTR"
    public final void mRULE_DT_TOK_PTR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_PTR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("->"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_PTR"

    // $ANTLR start "RULE_PROBE_ID"
    public final void mRULE_PROBE_ID() throws RecognitionException {
        try {
            int _type = RULE_PROBE_ID;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            // four ':'-separated parts; only the last one may also contain '-'
            {
            loop6:
            do {
                int alt6=2;
                int LA6_0 = input.LA(1);

                if ( (LA6_0=='$'||LA6_0=='*'||(LA6_0>='0' && LA6_0<='9')||(LA6_0>='A' && LA6_0<='Z')||LA6_0=='_'||(LA6_0>='a' && LA6_0<='z')) ) {
                    alt6=1;
                }


                switch (alt6) {
            	case 1 :
            	    {
            	    if ( input.LA(1)=='$'||input.LA(1)=='*'||(input.LA(1)>='0' && input.LA(1)<='9')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop6;
                }
            } while (true);

            match(':'); 
            loop7:
            do {
                int alt7=2;
                int LA7_0 = input.LA(1);

                if ( (LA7_0=='$'||LA7_0=='*'||(LA7_0>='0' && LA7_0<='9')||(LA7_0>='A' && LA7_0<='Z')||LA7_0=='_'||(LA7_0>='a' && LA7_0<='z')) ) {
                    alt7=1;
                }


                switch (alt7) {
            	case 1 :
            	    {
            	    if ( input.LA(1)=='$'||input.LA(1)=='*'||(input.LA(1)>='0' && input.LA(1)<='9')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop7;
                }
            } while (true);

            match(':'); 
            loop8:
            do {
                int alt8=2;
                int LA8_0 = input.LA(1);

                if ( (LA8_0=='$'||LA8_0=='*'||(LA8_0>='0' && LA8_0<='9')||(LA8_0>='A' && LA8_0<='Z')||LA8_0=='_'||(LA8_0>='a' && LA8_0<='z')) ) {
                    alt8=1;
                }


                switch (alt8) {
            	case 1 :
            	    {
            	    if ( input.LA(1)=='$'||input.LA(1)=='*'||(input.LA(1)>='0' && input.LA(1)<='9')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop8;
                }
            } while (true);

            match(':'); 
            loop9:
            do {
                int alt9=2;
                int LA9_0 = input.LA(1);

                if ( (LA9_0=='$'||LA9_0=='*'||LA9_0=='-'||(LA9_0>='0' && LA9_0<='9')||(LA9_0>='A' && LA9_0<='Z')||LA9_0=='_'||(LA9_0>='a' && LA9_0<='z')) ) {
                    alt9=1;
                }


                switch (alt9) {
            	case 1 :
            	    {
            	    if ( input.LA(1)=='$'||input.LA(1)=='*'||input.LA(1)=='-'||(input.LA(1)>='0' && input.LA(1)<='9')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop9;
                }
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_PROBE_ID"

    // $ANTLR start "RULE_DT_TOK_LCURL"
    public final void mRULE_DT_TOK_LCURL() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LCURL;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('{'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LCURL"

    // $ANTLR start "RULE_DT_TOK_RCURL"
    public final void mRULE_DT_TOK_RCURL() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_RCURL;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('}'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_RCURL"

    // $ANTLR start "RULE_DT_TOK_LPAR"
    public final void mRULE_DT_TOK_LPAR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LPAR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('('); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LPAR"

    // $ANTLR start "RULE_DT_TOK_RPAR"
    public final void mRULE_DT_TOK_RPAR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_RPAR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(')'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_RPAR"

    // $ANTLR start "RULE_DT_TOK_LBRAC"
    public final void mRULE_DT_TOK_LBRAC() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LBRAC;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('['); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LBRAC"

    // $ANTLR start "RULE_DT_TOK_RBRAC"
    public final void mRULE_DT_TOK_RBRAC() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_RBRAC;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(']'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_RBRAC"

    // $ANTLR start "RULE_DT_TOK_LAND"
    public final void mRULE_DT_TOK_LAND() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LAND;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("&&"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LAND"

    // $ANTLR start "RULE_DT_TOK_LXOR"
    public final void mRULE_DT_TOK_LXOR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LXOR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("^^"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LXOR"

    // $ANTLR start "RULE_DT_TOK_LOR"
    public final void mRULE_DT_TOK_LOR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LOR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("||"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LOR"

    // $ANTLR start "RULE_DT_TOK_EQU"
    public final void mRULE_DT_TOK_EQU() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_EQU;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("=="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_EQU"

    // $ANTLR start "RULE_DT_TOK_NEQ"
    public final void mRULE_DT_TOK_NEQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_NEQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("!="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_NEQ"

    // $ANTLR start "RULE_DT_TOK_LT"
    public final void mRULE_DT_TOK_LT() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('<'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LT"

    // $ANTLR start "RULE_DT_TOK_LE"
    public final void mRULE_DT_TOK_LE() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("<="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LE"

    // $ANTLR start "RULE_DT_TOK_GT"
    public final void mRULE_DT_TOK_GT() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_GT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('>'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_GT"

    // $ANTLR start "RULE_DT_TOK_GE"
    public final void mRULE_DT_TOK_GE() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_GE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(">="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_GE"

    // $ANTLR start "RULE_DT_TOK_LSH"
    public final void mRULE_DT_TOK_LSH() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LSH;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("<<"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LSH"

    // $ANTLR start "RULE_DT_TOK_RSH"
    public final void mRULE_DT_TOK_RSH() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_RSH;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(">>"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_RSH"

    // $ANTLR start "RULE_DT_TOK_ASGN"
    public final void mRULE_DT_TOK_ASGN() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_ASGN;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('='); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_ASGN"

    // $ANTLR start "RULE_DT_TOK_ADD_EQ"
    public final void mRULE_DT_TOK_ADD_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_ADD_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("+="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_ADD_EQ"

    // $ANTLR start "RULE_DT_TOK_SUB_EQ"
    public final void mRULE_DT_TOK_SUB_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_SUB_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("-="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_SUB_EQ"

    // $ANTLR start "RULE_DT_TOK_MUL_EQ"
    public final void mRULE_DT_TOK_MUL_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_MUL_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("*="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_MUL_EQ"

    // $ANTLR start "RULE_DT_TOK_DIV_EQ"
    public final void mRULE_DT_TOK_DIV_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_DIV_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("/="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_DIV_EQ"

    // $ANTLR start "RULE_DT_TOK_MOD_EQ"
    public final void mRULE_DT_TOK_MOD_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_MOD_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("%="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_MOD_EQ"

    // $ANTLR start "RULE_DT_TOK_AND_EQ"
    public final void mRULE_DT_TOK_AND_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_AND_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("&="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_AND_EQ"

    // $ANTLR start "RULE_DT_TOK_XOR_EQ"
    public final void mRULE_DT_TOK_XOR_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_XOR_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("^="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_XOR_EQ"

    // $ANTLR start "RULE_DT_TOK_OR_EQ"
    public final void mRULE_DT_TOK_OR_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_OR_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("|="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_OR_EQ"

    // $ANTLR start "RULE_DT_TOK_LSH_EQ"
    public final void mRULE_DT_TOK_LSH_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LSH_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("<<="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LSH_EQ"

    // $ANTLR start "RULE_DT_TOK_RSH_EQ"
    public final void mRULE_DT_TOK_RSH_EQ() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_RSH_EQ;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(">>="); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_RSH_EQ"

    // $ANTLR start "RULE_DT_TOK_ADDADD"
    public final void mRULE_DT_TOK_ADDADD() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_ADDADD;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("++"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_ADDADD"

    // $ANTLR start "RULE_DT_TOK_SUBSUB"
    public final void mRULE_DT_TOK_SUBSUB() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_SUBSUB;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("--"); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_SUBSUB"

    // $ANTLR start "RULE_DT_TOK_ELLIPSIS"
    public final void mRULE_DT_TOK_ELLIPSIS() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_ELLIPSIS;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match("..."); 


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_ELLIPSIS"

    // $ANTLR start "RULE_DT_TOK_COMMA"
    public final void mRULE_DT_TOK_COMMA() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_COMMA;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(','); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_COMMA"

    // $ANTLR start "RULE_DT_TOK_ADD"
    public final void mRULE_DT_TOK_ADD() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_ADD;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('+'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_ADD"

    // $ANTLR start "RULE_DT_TOK_SUB"
    public final void mRULE_DT_TOK_SUB() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_SUB;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('-'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_SUB"

    // $ANTLR start "RULE_DT_TOK_MUL"
    public final void mRULE_DT_TOK_MUL() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_MUL;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('*'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_MUL"

    // $ANTLR start "RULE_DT_TOK_MOD"
    public final void mRULE_DT_TOK_MOD() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_MOD;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('%'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_MOD"

    // $ANTLR start "RULE_DT_TOK_BNEG"
    public final void mRULE_DT_TOK_BNEG() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_BNEG;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('~'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_BNEG"

    // $ANTLR start "RULE_DT_TOK_LNEG"
    public final void mRULE_DT_TOK_LNEG() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_LNEG;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('!'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_LNEG"

    // $ANTLR start "RULE_DT_TOK_QUESTION"
    public final void mRULE_DT_TOK_QUESTION() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_QUESTION;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('?'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_QUESTION"

    // $ANTLR start "RULE_DT_TOK_COLON"
    public final void mRULE_DT_TOK_COLON() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_COLON;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match(':'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_COLON"

    // $ANTLR start "RULE_DT_TOK_DOT"
    public final void mRULE_DT_TOK_DOT() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_DOT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('.'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_DOT"

    // $ANTLR start "RULE_DT_TOK_PARA"
    public final void mRULE_DT_TOK_PARA() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_PARA;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('$'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_PARA"

    // $ANTLR start "RULE_DT_TOK_AT"
    public final void mRULE_DT_TOK_AT() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_AT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('@'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_AT"

    // $ANTLR start "RULE_DT_TOK_BOR"
    public final void mRULE_DT_TOK_BOR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_BOR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('|'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_BOR"

    // $ANTLR start "RULE_DT_TOK_XOR"
    public final void mRULE_DT_TOK_XOR() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_XOR;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('^'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_XOR"

    // $ANTLR start "RULE_DT_TOK_BAND"
    public final void mRULE_DT_TOK_BAND() throws RecognitionException {
        try {
            int _type = RULE_DT_TOK_BAND;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            match('&'); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DT_TOK_BAND"

    // $ANTLR start "RULE_ID"
    public final void mRULE_ID() throws RecognitionException {
        try {
            int _type = RULE_ID;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            int alt10=2;
            int LA10_0 = input.LA(1);

            if ( (LA10_0=='^') ) {
                alt10=1;
            }
            switch (alt10) {
                case 1 :
                    {
                    match('^'); 

                    }
                    break;

            }

            if ( input.LA(1)=='$'||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
                input.consume();

            }
            else {
                MismatchedSetException mse = new MismatchedSetException(null,input);
                recover(mse);
                throw mse;}

            loop11:
            do {
                int alt11=2;
                int LA11_0 = input.LA(1);

                if ( ((LA11_0>='0' && LA11_0<='9')||(LA11_0>='A' && LA11_0<='Z')||LA11_0=='_'||(LA11_0>='a' && LA11_0<='z')) ) {
                    alt11=1;
                }


                switch (alt11) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>='0' && input.LA(1)<='9')||(input.LA(1)>='A' && input.LA(1)<='Z')||input.LA(1)=='_'||(input.LA(1)>='a' && input.LA(1)<='z') ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    break loop11;
                }
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_ID"

    // $ANTLR start "RULE_DOUBLE"
    public final void mRULE_DOUBLE() throws RecognitionException {
        try {
            int _type = RULE_DOUBLE;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            mRULE_INT(); 
            match('.'); 
            mRULE_INT(); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_DOUBLE"

    // $ANTLR start "RULE_INT"
    public final void mRULE_INT() throws RecognitionException {
        try {
            int _type = RULE_INT;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            int cnt12=0;
            loop12:
            do {
                int alt12=2;
                int LA12_0 = input.LA(1);

                if ( ((LA12_0>='0' && LA12_0<='9')) ) {
                    alt12=1;
                }


                switch (alt12) {
            	case 1 :
            	    {
            	    matchRange('0','9'); 

            	    }
            	    break;

            	default :
            	    if ( cnt12 >= 1 ) break loop12;
                        EarlyExitException eee =
                            new EarlyExitException(12, input);
                        throw eee;
                }
                cnt12++;
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_INT"

    // $ANTLR start "RULE_STRING"
    public final void mRULE_STRING() throws RecognitionException {
        try {
            int _type = RULE_STRING;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            int alt15=2;
            int LA15_0 = input.LA(1);

            if ( (LA15_0=='\"') ) {
                alt15=1;
            }
            else if ( (LA15_0=='\'') ) {
                alt15=2;
            }
            else {
                NoViableAltException nvae =
                    new NoViableAltException("", 15, 0, input);

                throw nvae;
            }
            switch (alt15) {
                case 1 :
                    {
                    match('\"'); 
                    {
                    loop13:
                    do {
                        int alt13=3;
                        int LA13_0 = input.LA(1);

                        if ( (LA13_0=='\\') ) {
                            alt13=1;
                        }
                        else if ( ((LA13_0>='\u0000' && LA13_0<='!')||(LA13_0>='#' && LA13_0<='[')||(LA13_0>=']' && LA13_0<='\uFFFF')) ) {
                            alt13=2;
                        }


                        switch (alt13) {
                    	case 1 :
                    	    {
                    	    match('\\'); 
                    	    if ( input.LA(1)=='\"'||input.LA(1)=='\''||input.LA(1)=='\\'||input.LA(1)=='b'||input.LA(1)=='f'||input.LA(1)=='n'||input.LA(1)=='r'||input.LA(1)=='t' ) {
                    	        input.consume();

                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;}


                    	    }
                    	    break;
                    	case 2 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='!')||(input.LA(1)>='#' && input.LA(1)<='[')||(input.LA(1)>=']' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();

                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;}


                    	    }
                    	    break;

                    	default :
                    	    break loop13;
                        }
                    } while (true);


                    }

                    match('\"'); 

                    }
                    break;
                case 2 :
                    {
                    match('\''); 
                    {
                    loop14:
                    do {
                        int alt14=3;
                        int LA14_0 = input.LA(1);

                        if ( (LA14_0=='\\') ) {
                            alt14=1;
                        }
                        else if ( ((LA14_0>='\u0000' && LA14_0<='&')||(LA14_0>='(' && LA14_0<='[')||(LA14_0>=']' && LA14_0<='\uFFFF')) ) {
                            alt14=2;
                        }


                        switch (alt14) {
                    	case 1 :
                    	    {
                    	    match('\\'); 
                    	    if ( input.LA(1)=='\"'||input.LA(1)=='\''||input.LA(1)=='\\'||input.LA(1)=='b'||input.LA(1)=='f'||input.LA(1)=='n'||input.LA(1)=='r'||input.LA(1)=='t' ) {
                    	        input.consume();

                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;}


                    	    }
                    	    break;
                    	case 2 :
                    	    {
                    	    if ( (input.LA(1)>='\u0000' && input.LA(1)<='&')||(input.LA(1)>='(' && input.LA(1)<='[')||(input.LA(1)>=']' && input.LA(1)<='\uFFFF') ) {
                    	        input.consume();

                    	    }
                    	    else {
                    	        MismatchedSetException mse = new MismatchedSetException(null,input);
                    	        recover(mse);
                    	        throw mse;}


                    	    }
                    	    break;

                    	default :
                    	    break loop14;
                        }
                    } while (true);


                    }

                    match('\''); 

                    }
                    break;

            }


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_STRING"

    // $ANTLR start "RULE_WS"
    public final void mRULE_WS() throws RecognitionException {
        try {
            int _type = RULE_WS;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            int cnt16=0;
            loop16:
            do {
                int alt16=2;
                int LA16_0 = input.LA(1);

                if ( ((LA16_0>='\t' && LA16_0<='\n')||LA16_0=='\r'||LA16_0==' ') ) {
                    alt16=1;
                }


                switch (alt16) {
            	case 1 :
            	    {
            	    if ( (input.LA(1)>='\t' && input.LA(1)<='\n')||input.LA(1)=='\r'||input.LA(1)==' ' ) {
            	        input.consume();

            	    }
            	    else {
            	        MismatchedSetException mse = new MismatchedSetException(null,input);
            	        recover(mse);
            	        throw mse;}


            	    }
            	    break;

            	default :
            	    if ( cnt16 >= 1 ) break loop16;
                        EarlyExitException eee =
                            new EarlyExitException(16, input);
                        throw eee;
                }
                cnt16++;
            } while (true);


            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_WS"

    // $ANTLR start "RULE_ANY_OTHER"
    public final void mRULE_ANY_OTHER() throws RecognitionException {
        try {
            int _type = RULE_ANY_OTHER;
            int _channel = DEFAULT_TOKEN_CHANNEL;
            {
            matchAny(); 

            }

            state.type = _type;
            state.channel = _channel;
        }
        finally {
        }
    }
    // $ANTLR end "RULE_ANY_OTHER"

    public void mTokens() throws RecognitionException {
        int alt17=122;
        alt17 = dfa17.predict(input);
        switch (alt17) {
            case 1 :
                {
                mT__61(); 

                }
                break;
            case 2 :
                {
                mT__62(); 

                }
                break;
            case 3 :
                {
                mT__63(); 

                }
                break;
            case 4 :
                {
                mT__64(); 

                }
                break;
            case 5 :
                {
                mT__65(); 

                }
                break;
            case 6 :
                {
                mT__66(); 

                }
                break;
            case 7 :
                {
                mT__67(); 

                }
                break;
            case 8 :
                {
                mT__68(); 

                }
                break;
            case 9 :
                {
                mT__69(); 

                }
                break;
            case 10 :
                {
                mT__70(); 

                }
                break;
            case 11 :
                {
                mT__71(); 

                }
                break;
            case 12 :
                {
                mT__72(); 

                }
                break;
            case 13 :
                {
                mT__73(); 

                }
                break;
            case 14 :
                {
                mT__74(); 

                }
                break;
            case 15 :
                {
                mT__75(); 

                }
                break;
            case 16 :
                {
                mT__76(); 

                }
                break;
            case 17 :
                {
                mT__77(); 

                }
                break;
            case 18 :
                {
                mT__78(); 

                }
                break;
            case 19 :
                {
                mT__79(); 

                }
                break;
            case 20 :
                {
                mT__80(); 

                }
                break;
            case 21 :
                {
                mT__81(); 

                }
                break;
            case 22 :
                {
                mT__82(); 

                }
                break;
            case 23 :
                {
                mT__83(); 

                }
                break;
            case 24 :
                {
                mT__84(); 

                }
                break;
            case 25 :
                {
                mT__85(); 

                }
                break;
            case 26 :
                {
                mT__86(); 

                }
                break;
            case 27 :
                {
                mT__87(); 

                }
                break;
            case 28 :
                {
                mT__88(); 

                }
                break;
            case 29 :
                {
                mT__89(); 

                }
                break;
            case 30 :
                {
                mT__90(); 

                }
                break;
            case 31 :
                {
                mT__91(); 

                }
                break;
            case 32 :
                {
                mT__92(); 

                }
                break;
            case 33 :
                {
                mT__93(); 

                }
                break;
            case 34 :
                {
                mT__94(); 

                }
                break;
            case 35 :
                {
                mT__95(); 

                }
                break;
            case 36 :
                {
                mT__96(); 

                }
                break;
            case 37 :
                {
                mT__97(); 

                }
                break;
            case 38 :
                {
                mT__98(); 

                }
                break;
            case 39 :
                {
                mT__99(); 

                }
                break;
            case 40 :
                {
                mT__100(); 

                }
                break;
            case 41 :
                {
                mT__101(); 

                }
                break;
            case 42 :
                {
                mT__102(); 

                }
                break;
            case 43 :
                {
                mT__103(); 

                }
                break;
            case 44 :
                {
                mT__104(); 

                }
                break;
            case 45 :
                {
                mT__105(); 

                }
                break;
            case 46 :
                {
                mT__106(); 

                }
                break;
            case 47 :
                {
                mT__107(); 

                }
                break;
            case 48 :
                {
                mT__108(); 

                }
                break;
            case 49 :
                {
                mT__109(); 

                }
                break;
            case 50 :
                {
                mT__110(); 

                }
                break;
            case 51 :
                {
                mT__111(); 

                }
                break;
            case 52 :
                {
                mT__112(); 

                }
                break;
            case 53 :
                {
                mT__113(); 

                }
                break;
            case 54 :
                {
                mT__114(); 

                }
                break;
            case 55 :
                {
                mT__115(); 

                }
                break;
            case 56 :
                {
                mT__116(); 

                }
                break;
            case 57 :
                {
                mT__117(); 

                }
                break;
            case 58 :
                {
                mT__118(); 

                }
                break;
            case 59 :
                {
                mT__119(); 

                }
                break;
            case 60 :
                {
                mT__120(); 

                }
                break;
            case 61 :
                {
                mT__121(); 

                }
                break;
            case 62 :
                {
                mT__122(); 

                }
                break;
            case 63 :
                {
                mT__123(); 

                }
                break;
            case 64 :
                {
                mT__124(); 

                }
                break;
            case 65 :
                {
                mT__125(); 

                }
                break;
            case 66 :
                {
                mRULE_ML_COMMENT(); 

                }
                break;
            case 67 :
                {
                mRULE_SL_COMMENT(); 

                }
                break;
            case 68 :
                {
                mRULE_MACRO(); 

                }
                break;
            case 69 :
                {
                mRULE_DT_TOK_PTR(); 

                }
                break;
            case 70 :
                {
                mRULE_PROBE_ID(); 

                }
                break;
            case 71 :
                {
                mRULE_DT_TOK_LCURL(); 

                }
                break;
            case 72 :
                {
                mRULE_DT_TOK_RCURL(); 

                }
                break;
            case 73 :
                {
                mRULE_DT_TOK_LPAR(); 

                }
                break;
            case 74 :
                {
                mRULE_DT_TOK_RPAR(); 

                }
                break;
            case 75 :
                {
                mRULE_DT_TOK_LBRAC(); 

                }
                break;
            case 76 :
                {
                mRULE_DT_TOK_RBRAC(); 

                }
                break;
            case 77 :
                {
                mRULE_DT_TOK_LAND(); 

                }
                break;
            case 78 :
                {
                mRULE_DT_TOK_LXOR(); 

                }
                break;
            case 79 :
                {
                mRULE_DT_TOK_LOR(); 

                }
                break;
            case 80 :
                {
                mRULE_DT_TOK_EQU(); 

                }
                break;
            case 81 :
                {
                mRULE_DT_TOK_NEQ(); 

                }
                break;
            case 82 :
                {
                mRULE_DT_TOK_LT(); 

                }
                break;
            case 83 :
                {
                mRULE_DT_TOK_LE(); 

                }
                break;
            case 84 :
                {
                mRULE_DT_TOK_GT(); 

                }
                break;
            case 85 :
                {
                mRULE_DT_TOK_GE(); 

                }
                break;
            case 86 :
                {
                mRULE_DT_TOK_LSH(); 

                }
                break;
            case 87 :
                {
                mRULE_DT_TOK_RSH(); 

                }
                break;
            case 88 :
                {
                mRULE_DT_TOK_ASGN(); 

                }
                break;
            case 89 :
                {
                mRULE_DT_TOK_ADD_EQ(); 

                }
                break;
            case 90 :
                {
                mRULE_DT_TOK_SUB_EQ(); 

                }
                break;
            case 91 :
                {
                mRULE_DT_TOK_MUL_EQ(); 

                }
                break;
            case 92 :
                {
                mRULE_DT_TOK_DIV_EQ(); 

                }
                break;
            case 93 :
                {
                mRULE_DT_TOK_MOD_EQ(); 

                }
                break;
            case 94 :
                {
                mRULE_DT_TOK_AND_EQ(); 

                }
                break;
            case 95 :
                {
                mRULE_DT_TOK_XOR_EQ(); 

                }
                break;
            case 96 :
                {
                mRULE_DT_TOK_OR_EQ(); 

                }
                break;
            case 97 :
                {
                mRULE_DT_TOK_LSH_EQ(); 

                }
                break;
            case 98 :
                {
                mRULE_DT_TOK_RSH_EQ(); 

                }
                break;
            case 99 :
                {
                mRULE_DT_TOK_ADDADD(); 

                }
                break;
            case 100 :
                {
                mRULE_DT_TOK_SUBSUB(); 

                }
                break;
            case 101 :
                {
                mRULE_DT_TOK_ELLIPSIS(); 

                }
                break;
            case 102 :
                {
                mRULE_DT_TOK_COMMA(); 

                }
                break;
            case 103 :
                {
                mRULE_DT_TOK_ADD(); 

                }
                break;
            case 104 :
                {
                mRULE_DT_TOK_SUB(); 

                }
                break;
            case 105 :
                {
                mRULE_DT_TOK_MUL(); 

                }
                break;
            case 106 :
                {
                mRULE_DT_TOK_MOD(); 

                }
                break;
            case 107 :
                {
                mRULE_DT_TOK_BNEG(); 

                }
                break;
            case 108 :
                {
                mRULE_DT_TOK_LNEG(); 

                }
                break;
            case 109 :
                {
                mRULE_DT_TOK_QUESTION(); 

                }
                break;
            case 110 :
                {
                mRULE_DT_TOK_COLON(); 

                }
                break;
            case 111 :
                {
                mRULE_DT_TOK_DOT(); 

                }
                break;
            case 112 :
                {
                mRULE_DT_TOK_PARA(); 

                }
                break;
            case 113 :
                {
                mRULE_DT_TOK_AT(); 

                }
                break;
            case 114 :
                {
                mRULE_DT_TOK_BOR(); 

                }
                break;
            case 115 :
                {
                mRULE_DT_TOK_XOR(); 

                }
                break;
            case 116 :
                {
                mRULE_DT_TOK_BAND(); 

                }
                break;
            case 117 :
                {
                mRULE_ID(); 

                }
                break;
            case 118 :
                {
                mRULE_DOUBLE(); 

                }
                break;
            case 119 :
                {
                mRULE_INT(); 

                }
                break;
            case 120 :
                {
                mRULE_STRING(); 

                }
                break;
            case 121 :
                {
                mRULE_WS(); 

                }
                break;
            case 122 :
                {
                mRULE_ANY_OTHER(); 

                }
                break;

        }

    }


    protected DFA17 dfa17 = new DFA17(this);
    static final String DFA17_eotS = "\u0002\uffff\u0003:\u0001F\u0011:\u00015\u0001l\u0001n\u0001o\u0006\uffff\u0001x\u0001{\u0001~\u0001\u0080\u0001\u0082\u0001\u0085\u0001\u0088\u0001\u008b\u0001\u008c\u0001\u008e\u0001\u0090\u0003\uffff\u0001:\u0001\uffff\u0001\u0095\u00025\u0003\uffff\u0003:\u0002\uffff\u0007:\u0004\uffff\u000e:\u0001\u00b8\u0001:\u0001\u00ba\u0010:\u001c\uffff\u0001\u00d3\u0002\uffff\u0001\u00d5\u000f\uffff\u0001\u0095\u0002\uffff\n:\u0001\u00e1\u0004:\u0001\u00e6\u000e:\u0001\uffff\u0001:\u0001\uffff\u0002:\u0001\u00f9\u0005:\u0001\u00ff\u000e:\u0004\uffff\u0003:\u0001\u0112\u0001\u0113\u0001:\u0001\u0115\u0001\u0117\u0003:\u0001\uffff\u0002:\u0001\u011e\u0001\u011f\u0001\uffff\u0001\u0120\u0001:\u0001\u0122\u0003:\u0001\u0126\u0001\u0127\u0007:\u0001\u012f\u0002:\u0001\uffff\u0001\u0132\u0004:\u0001\uffff\u0001\u0137\t:\u0001\u0141\u0003:\u0001\u0145\u0001\u0147\u0002:\u0002\uffff\u0001:\u0001\uffff\u0001:\u0001\uffff\u0001:\u0001\u014d\u0001\u014e\u0001\u014f\u0002:\u0003\uffff\u0001\u0152\u0001\uffff\u0001:\u0001\u0154\u0001\u0155\u0002\uffff\u0001\u0156\u0002:\u0001\u0159\u0003:\u0001\uffff\u0002:\u0001\uffff\u0004:\u0001\uffff\u0001\u0163\u0006:\u0001\u016a\u0001:\u0001\uffff\u0001:\u0001\u016d\u0001\u016e\u0001\uffff\u0001:\u0001\uffff\u0005:\u0003\uffff\u0001:\u0001\u0176\u0001\uffff\u0001:\u0003\uffff\u0002:\u0001\uffff\u0002:\u0001\u017c\u0001\u017d\u0001\u017e\u0003:\u0001\u0182\u0001\uffff\u0001\u0183\u0001\u0184\u0001\u0185\u0001\u0187\u0001\u0188\u0001\u0189\u0001\uffff\u0002:\u0002\uffff\u0004:\u0001\u0190\u0001:\u0001\u0192\u0001\uffff\u0001\u0193\u0001:\u0001\u0195\u0001\u0196\u0001:\u0003\uffff\u0003:\u0004\uffff\u0001:\u0003\uffff\u0002:\u0001\u019e\u0001\u019f\u0002:\u0001\uffff\u0001\u01a2\u0002\uffff\u0001\u01a3\u0002\uffff\u0001:\u0001\u01a5\u0001\u01a6\u0001\u01a7\u0001\u01a8\u0001\u01a9\u0001\u01aa\u0002\uffff\u0001\u01ab\u0001:\u0002\uffff\u0001:\u0007\uffff\u0001\u01ae\u0001:\u0001\uffff\u0001\u01b0\u0001\uffff";
    static final String DFA17_eofS = "\u01b1\uffff";
    static final String DFA17_minS = "\u0001\0\u0001\uffff\u0003$\u0001*\u0011$\u0001\t\u0001-\u0002$\u0006\uffff\u0001&\u0001$\u0003=\u0001<\u0001=\u0001+\u0001$\u0001=\u0001.\u0003\uffff\u0001$\u0001\uffff\u0001$\u0002\0\u0003\uffff\u0003$\u0002\uffff\u0007$\u0004\uffff!$\u001c\uffff\u0001=\u0002\uffff\u0001=\u000f\uffff\u0001$\u0002\uffff\u001e$\u0001\uffff\u0001$\u0001\uffff\u0017$\u0004\uffff\u000b$\u0001\uffff\u0004$\u0001\uffff\u0012$\u0001\uffff\u0005$\u0001\uffff\u0012$\u0002\uffff\u0001$\u0001\uffff\u0001$\u0001\uffff\u0006$\u0003\uffff\u0001$\u0001\uffff\u0003$\u0002\uffff\u0007$\u0001\uffff\u0002$\u0001\uffff\u0004$\u0001\uffff\t$\u0001\uffff\u0003$\u0001\uffff\u0001$\u0001\uffff\u0005$\u0003\uffff\u0002$\u0001\uffff\u0001$\u0003\uffff\u0002$\u0001\uffff\t$\u0001\uffff\u0006$\u0001\uffff\u0002$\u0002\uffff\u0007$\u0001\uffff\u0005$\u0003\uffff\u0003$\u0004\uffff\u0001$\u0003\uffff\u0006$\u0001\uffff\u0001$\u0002\uffff\u0001$\u0002\uffff\u0007$\u0002\uffff\u0002$\u0002\uffff\u0001$\u0007\uffff\u0002$\u0001\uffff\u0001$\u0001\uffff";
    static final String DFA17_maxS = "\u0001\uffff\u0001\uffff\u0003z\u0001=\u0012z\u0001>\u0002z\u0006\uffff\u0001=\u0001z\u0001|\u0003=\u0001>\u0001=\u0001z\u0001=\u0001.\u0003\uffff\u0001z\u0001\uffff\u0001z\u0002\uffff\u0003\uffff\u0003z\u0002\uffff\u0007z\u0004\uffff!z\u001c\uffff\u0001=\u0002\uffff\u0001=\u000f\uffff\u0001z\u0002\uffff\u001ez\u0001\uffff\u0001z\u0001\uffff\u0017z\u0004\uffff\u000bz\u0001\uffff\u0004z\u0001\uffff\u0012z\u0001\uffff\u0005z\u0001\uffff\u0012z\u0002\uffff\u0001z\u0001\uffff\u0001z\u0001\uffff\u0006z\u0003\uffff\u0001z\u0001\uffff\u0003z\u0002\uffff\u0007z\u0001\uffff\u0002z\u0001\uffff\u0004z\u0001\uffff\tz\u0001\uffff\u0003z\u0001\uffff\u0001z\u0001\uffff\u0005z\u0003\uffff\u0002z\u0001\uffff\u0001z\u0003\uffff\u0002z\u0001\uffff\tz\u0001\uffff\u0006z\u0001\uffff\u0002z\u0002\uffff\u0007z\u0001\uffff\u0005z\u0003\uffff\u0003z\u0004\uffff\u0001z\u0003\uffff\u0006z\u0001\uffff\u0001z\u0002\uffff\u0001z\u0002\uffff\u0007z\u0002\uffff\u0002z\u0002\uffff\u0001z\u0007\uffff\u0002z\u0001\uffff\u0001z\u0001\uffff";
    static final String DFA17_acceptS = "\u0001\uffff\u0001\u0001\u0019\uffff\u0001G\u0001H\u0001I\u0001J\u0001K\u0001L\u000b\uffff\u0001f\u0001k\u0001m\u0001\uffff\u0001q\u0003\uffff\u0001y\u0001z\u0001\u0001\u0003\uffff\u0001u\u0001F\u0007\uffff\u0001B\u0001C\u0001\\\u0001\u0006!\uffff\u0001D\u0001E\u0001Z\u0001d\u0001h\u0001[\u0001i\u0001n\u0001G\u0001H\u0001I\u0001J\u0001K\u0001L\u0001M\u0001^\u0001t\u0001N\u0001_\u0001s\u0001O\u0001`\u0001r\u0001P\u0001X\u0001Q\u0001l\u0001S\u0001\uffff\u0001R\u0001U\u0001\uffff\u0001T\u0001Y\u0001c\u0001g\u0001p\u0001]\u0001j\u0001e\u0001o\u0001f\u0001k\u0001m\u0001q\u0001w\u0001v\u0001\uffff\u0001x\u0001y\u001e\uffff\u0001\u0014\u0001\uffff\u0001\u001c\u0017\uffff\u0001a\u0001V\u0001b\u0001W\u000b\uffff\u0001\u001a\u0004\uffff\u0001A\u0012\uffff\u0001\u001f\u0005\uffff\u00019\u0012\uffff\u0001=\u0001\u0004\u0001\uffff\u0001/\u0001\uffff\u0001>\u0006\uffff\u0001\u0016\u0001\u0017\u0001?\u0001\uffff\u0001\u000b\u0003\uffff\u0001\u000e\u0001\u000f\u0007\uffff\u0001\u001b\u0002\uffff\u0001 \u0004\uffff\u0001&\t\uffff\u00014\u0003\uffff\u0001;\u0001\uffff\u0001\u0003\u0005\uffff\u0001\u0005\u0001\u0019\u0001\u0007\u0002\uffff\u0001\t\u0001\uffff\u0001\r\u0001@\u0001\u0010\u0002\uffff\u0001:\t\uffff\u0001'\u0006\uffff\u00012\u0002\uffff\u00016\u00017\u0007\uffff\u0001\u0018\u0005\uffff\u0001\u0015\u0001\u001d\u0001\u001e\u0003\uffff\u0001%\u0001(\u0001)\u0001*\u0001\uffff\u0001+\u0001-\u0001.\u0006\uffff\u00011\u0001\uffff\u0001\b\u0001\f\u0001\uffff\u0001\u0012\u0001\u0013\u0007\uffff\u0001\u0002\u0001\"\u0002\uffff\u00018\u0001\u0011\u0001\uffff\u0001!\u0001#\u0001$\u0001,\u00013\u00015\u0001\n\u0002\uffff\u00010\u0001\uffff\u0001<";
    static final String DFA17_specialS = "\u0001\u00011\uffff\u0001\0\u0001\u0002\u017d\uffff}>";
    static final String[] DFA17_transitionS = {"\t5\u00024\u00025\u00014\u00125\u00014\u0001%\u00012\u0001\u0017\u0001)\u0001*\u0001!\u00013\u0001\u001d\u0001\u001e\u0001\u0019\u0001(\u0001,\u0001\u0018\u0001+\u0001\u0005\n1\u0001\u001a\u0001\u0001\u0001&\u0001$\u0001'\u0001.\u00010\u001a/\u0001\u001f\u00015\u0001 \u0001\"\u0001/\u00015\u0001\b\u0001\t\u0001\n\u0001\u000b\u0001\u0006\u0001\u0004\u0001\f\u0001/\u0001\r\u0002/\u0001\u000e\u0001\u0007\u0001\u0016\u0001\u000f\u0001\u0002\u0001/\u0001\u0010\u0001\u0011\u0001\u0003\u0001\u0012\u0001\u0013\u0001\u0014\u0001\u0015\u0002/\u0001\u001b\u0001#\u0001\u001c\u0001-\uff815",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00018\u00109\u00017\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001?\u00029\u0001=\t9\u0001<\u00069\u0001>\u00019",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001@\n9\u0001A\u00029\u0001B\u000b9",
            "\u0001C\u0004\uffff\u0001D\r\uffff\u0001E",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001I\u0001K\u0001J\u00079\u0001G\u00019\u0001H\u00029",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001L\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00149\u0001M\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001P\t9\u0001N\u00029\u0001O\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001Q\u00069\u0001R\u00069\u0001S\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001T\t9\u0001U\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001V\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001W\u00069\u0001X\u0001Y\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001Z\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001[\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\\\u00019\u0001]\u00139",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001^\u00029\u0001_\u0001`\n9\u0001a\u00029\u0001b\u00039",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001c\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001d\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00079\u0001e\u00129",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001f\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001g\u00199",
            "\u0001h\u0016\uffff\u0001h\u000f\uffff\nh\u0003\uffff\u0001h\u0003\uffff\u001ah\u0006\uffff\u001ah",
            "\u0001k\u000f\uffff\u0001j\u0001i",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\u000b;\u0002\uffff\u0001m\u0003\uffff\u001a;\u0004\uffff\u0001;\u0001\uffff\u001a;",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\u000b;\u0006\uffff\u001a;\u0004\uffff\u0001;\u0001\uffff\u001a;",
            "", "", "", "", "", "", "\u0001v\u0016\uffff\u0001w",
            "\u0001:\u0018\uffff\u0001z\u0003\uffff\u001a:\u0003\uffff\u0001y\u0001:\u0001\uffff\u001a:",
            "\u0001}>\uffff\u0001|", "\u0001\u007f", "\u0001\u0081", "\u0001\u0084\u0001\u0083",
            "\u0001\u0086\u0001\u0087", "\u0001\u008a\u0011\uffff\u0001\u0089",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001\u008d", "\u0001\u008f", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0003\uffff\u0001\u0096\u0001\uffff\n\u0097\u0001;\u0006\uffff\u001a;\u0004\uffff\u0001;\u0001\uffff\u001a;",
            "\0\u0098", "\0\u0098", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u009a\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u009b\u00019\u0001\u009c\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u009e\u00139\u0001\u009d\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u009f\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000f9\u0001\u00a0\n9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\f9\u0001\u00a1\r9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u00a2\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00a3\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u00a4\b9",
            "", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00a5\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u00a6\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00a7\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u00a9\u00109\u0001\u00a8\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00aa\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00179\u0001\u00ab\u00029",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u00ac\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00ad\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00ae\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u00af\u00139",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00b0\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00b1\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u00b4\u00019\u0001\u00b2\u00069\u0001\u00b3\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u00b5\f9\u0001\u00b6\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00149\u0001\u00b7\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u00b9\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000f9\u0001\u00bb\n9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u00bc\u00079\u0001\u00bd\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u00be\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u00bf\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u00c0\u000b9\u0001\u00c1\u0001\u00c2\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00019\u0001\u00c3\u00189",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u00c4\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00c5\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u00c6\u00129\u0001\u00c7",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00c8\u00109\u0001\u00c9\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00ca\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00cb\t9\u0001\u00cc\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00cd\u00029\u0001\u00ce\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00cf\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00d0\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\f9\u0001\u00d1\r9",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "", "\u0001\u00d2", "", "", "\u0001\u00d4", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0003\uffff\u0001\u0096\u0001\uffff\n\u0097\u0001;\u0006\uffff\u001a;\u0004\uffff\u0001;\u0001\uffff\u001a;",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00019\u0001\u00d6\u00139\u0001\u00d7\u00049",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00d8\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00079\u0001\u00d9\u00129",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00da\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u00db\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00dc\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00dd\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000f9\u0001\u00de\n9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00df\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00e0\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u00e2\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00e3\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00e4\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\f9\u0001\u00e5\r9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u00e7\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00e8\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00e9\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u00ea\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00eb\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00ec\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u00ed\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u00ee\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00ef\u0001\u00f0\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u00f1\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00f2\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u00f3\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00029\u0001\u00f4\u00179",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00019\u0001\u00f5\u00189",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00f6\u000b9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u00f7\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00f8\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u00fa\u00139",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u00fb\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u00fc\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u00fd\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00149\u0001\u00fe\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u0100\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0101\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0102\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0103\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0104\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u0105\u000b9\u0001\u0106\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0107\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u0108\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u0109\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u010a\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u010b\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u010c\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u010d\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u010e\u00159",
            "", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u010f\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u0110\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\f9\u0001\u0111\r9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u0114\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u0116\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u0118\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0119\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u011a\u00069",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u011b\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u011c\u00039\u0001\u011d\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0121\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0123\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\n9\u0001\u0124\u000f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0125\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0128\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u0129\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u012a\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u012b\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00149\u0001\u012c\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u012d\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u012e\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0130\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0131\f9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0133\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u0134\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0135\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0136\b9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0138\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0139\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u013a\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u013b\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u013c\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00029\u0001\u013d\u00179",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00029\u0001\u013e\u00179",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u013f\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u0140\u00139",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0142\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0143\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0144\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u0146\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u0148\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0149\u00159",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u014a\u000e9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u014b\u00159",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u014c\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u0150\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0151\f9",
            "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u0153\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0157\f9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0158\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u015a\u000e9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u015b\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u015c\u00159",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u015d\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u015e\u00159",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u015f\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0160\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u0161\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0162\f9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u0164\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u0165\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00029\u0001\u0166\u00179",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00069\u0001\u0167\u00139",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0168\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00079\u0001\u0169\u00129",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u016b\f9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u016c\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u016f\u00159",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0170\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0171\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u0001\u0172\u00199",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u0173\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0174\u00069",
            "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00129\u0001\u0175\u00079",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u0177\f9",
            "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00149\u0001\u0178\u00059",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0179\b9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u017a\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000f9\u0001\u017b\n9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u017f\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0180\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00029\u0001\u0181\u00179",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u0186\u000b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u018a\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000b9\u0001\u018b\u000e9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u018c\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u018d\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u018e\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u018f\u00069",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0191\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u0194\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u0197\u00069",
            "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u0198\u00149",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u0199\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00139\u0001\u019a\u00069",
            "", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00059\u0001\u019b\u00149",
            "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00039\u0001\u019c\u00169",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00049\u0001\u019d\u00159",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u01a0\b9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u01a1\u000b9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\b9\u0001\u01a4\u00119",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u00119\u0001\u01ac\b9",
            "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u000e9\u0001\u01ad\u000b9",
            "", "", "", "", "", "", "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\r9\u0001\u01af\f9",
            "",
            "\u0001;\u0005\uffff\u0001;\u0005\uffff\n9\u0001;\u0006\uffff\u001a9\u0004\uffff\u00019\u0001\uffff\u001a9",
            ""};

    static final short[] DFA17_eot = DFA.unpackEncodedString(DFA17_eotS);
    static final short[] DFA17_eof = DFA.unpackEncodedString(DFA17_eofS);
    static final char[] DFA17_min = DFA.unpackEncodedStringToUnsignedChars(DFA17_minS);
    static final char[] DFA17_max = DFA.unpackEncodedStringToUnsignedChars(DFA17_maxS);
    static final short[] DFA17_accept = DFA.unpackEncodedString(DFA17_acceptS);
    static final short[] DFA17_special = DFA.unpackEncodedString(DFA17_specialS);
    static final short[][] DFA17_transition;

    static {
        int numStates = DFA17_transitionS.length;
        DFA17_transition = new short[numStates][];
        for (int i=0; i<numStates; i++) {
            DFA17_transition[i] = DFA.unpackEncodedString(DFA17_transitionS[i]);
        }
    }

    class DFA17 extends DFA {

        public DFA17(BaseRecognizer recognizer) {
            this.recognizer = recognizer;
            this.decisionNumber = 17;
            this.eot = DFA17_eot;
            this.eof = DFA17_eof;
            this.min = DFA17_min;
            this.max = DFA17_max;
            this.accept = DFA17_accept;
            this.special = DFA17_special;
            this.transition = DFA17_transition;
        }
        public String getDescription() {
            return "1:1: Tokens : ( T__61 | T__62 | T__63 | T__64 | T__65 | T__66 | T__67 | T__68 | T__69 | T__70 | T__71 | T__72 | T__73 | T__74 | T__75 | T__76 | T__77 | T__78 | T__79 | T__80 | T__81 | T__82 | T__83 | T__84 | T__85 | T__86 | T__87 | T__88 | T__89 | T__90 | T__91 | T__92 | T__93 | T__94 | T__95 | T__96 | T__97 | T__98 | T__99 | T__100 | T__101 | T__102 | T__103 | T__104 | T__105 | T__106 | T__107 | T__108 | T__109 | T__110 | T__111 | T__112 | T__113 | T__114 | T__115 | T__116 | T__117 | T__118 | T__119 | T__120 | T__121 | T__122 | T__123 | T__124 | T__125 | RULE_ML_COMMENT | RULE_SL_COMMENT | RULE_MACRO | RULE_DT_TOK_PTR | RULE_PROBE_ID | RULE_DT_TOK_LCURL | RULE_DT_TOK_RCURL | RULE_DT_TOK_LPAR | RULE_DT_TOK_RPAR | RULE_DT_TOK_LBRAC | RULE_DT_TOK_RBRAC | RULE_DT_TOK_LAND | RULE_DT_TOK_LXOR | RULE_DT_TOK_LOR | RULE_DT_TOK_EQU | RULE_DT_TOK_NEQ | RULE_DT_TOK_LT | RULE_DT_TOK_LE | RULE_DT_TOK_GT | RULE_DT_TOK_GE | RULE_DT_TOK_LSH | RULE_DT_TOK_RSH | RULE_DT_TOK_ASGN | RULE_DT_TOK_ADD_EQ | RULE_DT_TOK_SUB_EQ | RULE_DT_TOK_MUL_EQ | RULE_DT_TOK_DIV_EQ | RULE_DT_TOK_MOD_EQ | RULE_DT_TOK_AND_EQ | RULE_DT_TOK_XOR_EQ | RULE_DT_TOK_OR_EQ | RULE_DT_TOK_LSH_EQ | RULE_DT_TOK_RSH_EQ | RULE_DT_TOK_ADDADD | RULE_DT_TOK_SUBSUB | RULE_DT_TOK_ELLIPSIS | RULE_DT_TOK_COMMA | RULE_DT_TOK_ADD | RULE_DT_TOK_SUB | RULE_DT_TOK_MUL | RULE_DT_TOK_MOD | RULE_DT_TOK_BNEG | RULE_DT_TOK_LNEG | RULE_DT_TOK_QUESTION | RULE_DT_TOK_COLON | RULE_DT_TOK_DOT | RULE_DT_TOK_PARA | RULE_DT_TOK_AT | RULE_DT_TOK_BOR | RULE_DT_TOK_XOR | RULE_DT_TOK_BAND | RULE_ID | RULE_DOUBLE | RULE_INT | RULE_STRING | RULE_WS | RULE_ANY_OTHER );";
        }
        public int specialStateTransition(int s, IntStream _input) throws NoViableAltException {
            IntStream input = _input;
        	int _s = s;
            switch ( s ) {
                    case 0 : 
                        int LA17_50 = input.LA(1);

                        s = -1;
                        if ( ((LA17_50>='\u0000' && LA17_50<='\uFFFF')) ) {s = 152;}

                        else s = 53;

                        if ( s>=0 ) return s;
                        break;
                    case 1 : 
                        int LA17_0 = input.LA(1);

                        s = -1;
                        if ( (LA17_0==';') ) {s = 1;}

                        else if ( (LA17_0=='p') ) {s = 2;}

                        else if ( (LA17_0=='t') ) {s = 3;}

                        else if ( (LA17_0=='f') ) {s = 4;}

                        else if ( (LA17_0=='/') ) {s = 5;}

                        else if ( (LA17_0=='e') ) {s = 6;}

                        else if ( (LA17_0=='m') ) {s = 7;}

                        else if ( (LA17_0=='a') ) {s = 8;}

                        else if ( (LA17_0=='b') ) {s = 9;}

                        else if ( (LA17_0=='c') ) {s = 10;}

                        else if ( (LA17_0=='d') ) {s = 11;}

                        else if ( (LA17_0=='g') ) {s = 12;}

                        else if ( (LA17_0=='i') ) {s = 13;}

                        else if ( (LA17_0=='l') ) {s = 14;}

                        else if ( (LA17_0=='o') ) {s = 15;}

                        else if ( (LA17_0=='r') ) {s = 16;}

                        else if ( (LA17_0=='s') ) {s = 17;}

                        else if ( (LA17_0=='u') ) {s = 18;}

                        else if ( (LA17_0=='v') ) {s = 19;}

                        else if ( (LA17_0=='w') ) {s = 20;}

                        else if ( (LA17_0=='x') ) {s = 21;}

                        else if ( (LA17_0=='n') ) {s = 22;}

                        else if ( (LA17_0=='#') ) {s = 23;}

                        else if ( (LA17_0=='-') ) {s = 24;}

                        else if ( (LA17_0=='*') ) {s = 25;}

                        else if ( (LA17_0==':') ) {s = 26;}

                        else if ( (LA17_0=='{') ) {s = 27;}

                        else if ( (LA17_0=='}') ) {s = 28;}

                        else if ( (LA17_0=='(') ) {s = 29;}

                        else if ( (LA17_0==')') ) {s = 30;}

                        else if ( (LA17_0=='[') ) {s = 31;}

                        else if ( (LA17_0==']') ) {s = 32;}

                        else if ( (LA17_0=='&') ) {s = 33;}

                        else if ( (LA17_0=='^') ) {s = 34;}

                        else if ( (LA17_0=='|') ) {s = 35;}

                        else if ( (LA17_0=='=') ) {s = 36;}

                        else if ( (LA17_0=='!') ) {s = 37;}

                        else if ( (LA17_0=='<') ) {s = 38;}

                        else if ( (LA17_0=='>') ) {s = 39;}

                        else if ( (LA17_0=='+') ) {s = 40;}

                        else if ( (LA17_0=='$') ) {s = 41;}

                        else if ( (LA17_0=='%') ) {s = 42;}

                        else if ( (LA17_0=='.') ) {s = 43;}

                        else if ( (LA17_0==',') ) {s = 44;}

                        else if ( (LA17_0=='~') ) {s = 45;}

                        else if ( (LA17_0=='?') ) {s = 46;}

                        else if ( ((LA17_0>='A' && LA17_0<='Z')||LA17_0=='_'||LA17_0=='h'||(LA17_0>='j' && LA17_0<='k')||LA17_0=='q'||(LA17_0>='y' && LA17_0<='z')) ) {s = 47;}

                        else if ( (LA17_0=='@') ) {s = 48;}

                        else if ( ((LA17_0>='0' && LA17_0<='9')) ) {s = 49;}

                        else if ( (LA17_0=='\"') ) {s = 50;}

                        else if ( (LA17_0=='\'') ) {s = 51;}

                        else if ( ((LA17_0>='\t' && LA17_0<='\n')||LA17_0=='\r'||LA17_0==' ') ) {s = 52;}

                        else if ( ((LA17_0>='\u0000' && LA17_0<='\b')||(LA17_0>='\u000B' && LA17_0<='\f')||(LA17_0>='\u000E' && LA17_0<='\u001F')||LA17_0=='\\'||LA17_0=='`'||(LA17_0>='\u007F' && LA17_0<='\uFFFF')) ) {s = 53;}

                        if ( s>=0 ) return s;
                        break;
                    case 2 : 
                        int LA17_51 = input.LA(1);

                        s = -1;
                        if ( ((LA17_51>='\u0000' && LA17_51<='\uFFFF')) ) {s = 152;}

                        else s = 53;

                        if ( s>=0 ) return s;
                        break;
            }
            NoViableAltException nvae =
                new NoViableAltException(getDescription(), 17, _s, input);
            error(nvae);
            throw nvae;
        }
    }
 

}
