/* Stand-in for the product's native dial-plan engine "dial_plan" (JNI of
 * com.garnelio.phone.base.DialPlan): loads an account's dial-plan rule and matches typed digits
 * against it.
 *
 * Rule syntax: "{ rule | rule | ... }". In a rule: x = any digit 0-9; 0-9 * # A-D literal;
 * \c = the literal c (e.g. \+); [..] = one of the listed chars, with ranges ([1-5], [2,4,6-8]);
 * + after an item = one or more of it; . after an item = zero or more of it;
 * <a=b> = the digits matched by a are dialed as b (<=b> inserts b, <a=> removes a).
 *
 * dialPlanEngine returns a DialPlanStateValue(key, replaced): key 0x01 full match (no longer
 * number can match), 0x04 full match that more digits could extend, 0 partial (a prefix of a rule,
 * more digits needed), 0x02 no match. With the "#" dial key on, a trailing # sends what precedes
 * it when that is a full match. replaced is the number to dial when a rule rewrote it, else "".
 */
#include <jni.h>
#include <string.h>
#include <stdlib.h>

#define MAX_ACC 6
#define MAX_RULES 32
#define MAX_ELEMS 64
#define MAX_INPUT 128
#define MAX_REPL 64
#define INF 1000

#define F_FULL 1
#define F_MORE 2

typedef struct {
	unsigned int set;  /* bit per dial char */
	int min, max;
	int grp;           /* replacement group or -1 */
	int grpStart;      /* first element of its group */
} Elem;

typedef struct {
	Elem e[MAX_ELEMS];
	int n;
	char repl[8][MAX_REPL];
	int ngrp;
} Rule;

typedef struct {
	Rule r[MAX_RULES];
	int n;
	int loaded;
	int pound;
} Plan;

static Plan plans[MAX_ACC];

static int charIndex(char c) {
	if (c >= '0' && c <= '9') return c - '0';
	if (c == '*') return 10;
	if (c == '#') return 11;
	if (c == '+') return 12;
	if (c >= 'A' && c <= 'D') return 13 + c - 'A';
	if (c >= 'a' && c <= 'd') return 13 + c - 'a';
	return -1;
}

static int addElem(Rule *r, unsigned int set, int grp, int grpStart) {
	Elem *el;
	if (r->n >= MAX_ELEMS) return 0;
	el = &r->e[r->n++];
	el->set = set; el->min = 1; el->max = 1; el->grp = grp; el->grpStart = grpStart;
	return 1;
}

/* parses one item at *p into r; returns 0 on a syntax error */
static int parseItem(const char **p, Rule *r, int grp, int *grpStart) {
	const char *s = *p;
	unsigned int set = 0;
	int ci;
	if (*s == 'x' || *s == 'X') {
		set = 0x3FF; s++;
	} else if (*s == '\\') {
		s++;
		if ((ci = charIndex(*s)) < 0) return 0;
		set = 1u << ci; s++;
	} else if (*s == '[') {
		s++;
		while (*s && *s != ']') {
			if (*s == ',' || *s == ' ') { s++; continue; }
			if ((ci = charIndex(*s)) < 0) return 0;
			if (s[1] == '-' && s[2] && s[2] != ']') {
				int hi = charIndex(s[2]), k;
				if (hi < 0 || ci > 9 || hi > 9 || hi < ci) return 0;
				for (k = ci; k <= hi; k++) set |= 1u << k;
				s += 3;
			} else {
				set |= 1u << ci; s++;
			}
		}
		if (*s != ']' || set == 0) return 0;
		s++;
	} else if ((ci = charIndex(*s)) >= 0 && *s != '+') {
		set = 1u << ci; s++;
	} else {
		return 0;
	}
	if (!addElem(r, set, grp, *grpStart)) return 0;
	*grpStart = 0;
	while (*s == '+' || *s == '.') {
		if (*s == '+') r->e[r->n - 1].max = INF;
		else { r->e[r->n - 1].min = 0; r->e[r->n - 1].max = INF; }
		s++;
	}
	*p = s;
	return 1;
}

/* parses one rule (text up to '|' or '}' or end); returns 0 on a syntax error */
static int parseRule(const char **p, Rule *r) {
	const char *s = *p;
	r->n = 0; r->ngrp = 0;
	while (*s && *s != '|' && *s != '}') {
		if (*s == ' ' || *s == '\t') { s++; continue; }
		if (*s == '<') {
			int g = r->ngrp, start = 1, len = 0;
			if (g >= 8) return 0;
			r->ngrp++;
			s++;
			while (*s == ' ') s++;
			while (*s && *s != '=') {
				if (*s == ' ') { s++; continue; }
				if (!parseItem(&s, r, g, &start)) return 0;
			}
			if (*s != '=') return 0;
			s++;
			while (*s && *s != '>') {
				if (*s != ' ') {
					if (charIndex(*s) < 0 || len >= MAX_REPL - 1) return 0;
					r->repl[g][len++] = *s;
				}
				s++;
			}
			if (*s != '>') return 0;
			s++;
			r->repl[g][len] = 0;
			if (start) {
				/* nothing to match: a zero-width item that only inserts */
				if (!addElem(r, 0, g, 1)) return 0;
				r->e[r->n - 1].min = 0; r->e[r->n - 1].max = 0;
			}
		} else if (!parseItem(&s, r, -1, &(int){0})) {
			return 0;
		}
	}
	*p = s;
	return r->n > 0;
}

static int parsePlan(const char *text, Plan *plan) {
	const char *s = text;
	plan->n = 0;
	while (*s == ' ' || *s == '\t') s++;
	if (*s != '{') return 0;
	s++;
	for (;;) {
		while (*s == ' ' || *s == '\t') s++;
		if (plan->n >= MAX_RULES || !parseRule(&s, &plan->r[plan->n])) return 0;
		plan->n++;
		if (*s == '|') { s++; continue; }
		if (*s == '}') break;
		return 0;
	}
	s++;
	while (*s == ' ' || *s == '\t') s++;
	return *s == 0;
}

/* matching: state (element, input position, taken 0/1 items of the element) */
static const Rule *cur;
static const char *in;
static int inLen;
static signed char memo[MAX_ELEMS + 1][MAX_INPUT + 1][2];

static int canMore(int e, int taken) {
	for (; e < cur->n; e++, taken = 0) {
		if (taken < cur->e[e].max) return 1;
		if (taken < cur->e[e].min) return 0;
	}
	return 0;
}

static int canFinish(int e, int taken) {
	for (; e < cur->n; e++, taken = 0) {
		if (taken < cur->e[e].min) return 0;
	}
	return 1;
}

static int status(int e, int pos, int taken) {
	int res = 0, ci;
	if (memo[e][pos][taken] >= 0) return memo[e][pos][taken];
	if (pos == inLen) {
		if (canFinish(e, taken)) res |= F_FULL;
		if (canMore(e, taken)) res |= F_MORE;
	} else if (e < cur->n) {
		const Elem *el = &cur->e[e];
		ci = charIndex(in[pos]);
		if (ci >= 0 && taken < el->max && (el->set & (1u << ci)))
			res |= status(e, pos + 1, 1);
		if (taken >= el->min)
			res |= status(e + 1, pos, 0);
	}
	memo[e][pos][taken] = (signed char) res;
	return res;
}

/* writes the dialed number along a path that ends in a full match */
static void build(int e, int pos, int taken, char *out, int *len) {
	int ci;
	if (taken == 0 && e < cur->n && cur->e[e].grpStart) {
		const char *r = cur->repl[cur->e[e].grp];
		while (*r && *len < MAX_INPUT * 2) out[(*len)++] = *r++;
	}
	if (pos == inLen && canFinish(e, taken)) return;
	if (e < cur->n) {
		const Elem *el = &cur->e[e];
		ci = pos < inLen ? charIndex(in[pos]) : -1;
		if (ci >= 0 && taken < el->max && (el->set & (1u << ci)) && (status(e, pos + 1, 1) & F_FULL)) {
			if (el->grp < 0 && *len < MAX_INPUT * 2) out[(*len)++] = in[pos];
			build(e, pos + 1, 1, out, len);
			return;
		}
		if (taken >= el->min) build(e + 1, pos, 0, out, len);
	}
}

/* 0x01 / 0x04 / 0 / 0x02 as described at the top; out gets the rewritten number or "" */
static int matchPlan(const Plan *plan, const char *number, int len, char *out) {
	int i, full = 0, more = 0, outLen = 0;
	out[0] = 0;
	if (len > MAX_INPUT) return 0x02;
	for (i = 0; i < plan->n; i++) {
		int r;
		cur = &plan->r[i]; in = number; inLen = len;
		memset(memo, -1, sizeof(memo));
		r = status(0, 0, 0);
		if ((r & F_FULL) && !full) {
			build(0, 0, 0, out, &outLen);
			out[outLen] = 0;
			if (outLen == len && strncmp(out, number, len) == 0) out[0] = 0;
		}
		if (r & F_FULL) full = 1;
		if (r & F_MORE) more = 1;
	}
	if (full) return more ? 0x04 : 0x01;
	return more ? 0 : 0x02;
}

static const char *DEFAULT_PLAN = "{ x+ | \\+x+ | *x+ | *xx*x+ }";

static Plan *planFor(int index) {
	static Plan fallback;
	static int fallbackReady = 0;
	if (index >= 0 && index < MAX_ACC && plans[index].loaded) return &plans[index];
	if (!fallbackReady) { parsePlan(DEFAULT_PLAN, &fallback); fallbackReady = 1; }
	return &fallback;
}

JNIEXPORT jint JNICALL Java_com_garnelio_phone_base_DialPlan_loadEnginesNative(JNIEnv *env,
		jobject self, jint index, jboolean enable, jstring rule) {
	const char *text;
	Plan parsed;
	int ok;
	if (index < 0 || index >= MAX_ACC || rule == NULL) return 0;
	text = (*env)->GetStringUTFChars(env, rule, NULL);
	ok = parsePlan(text, &parsed);
	(*env)->ReleaseStringUTFChars(env, rule, text);
	if (!ok) return 0;
	parsed.loaded = 1;
	parsed.pound = enable ? 1 : 0;
	plans[index] = parsed;
	return 1;
}

JNIEXPORT jobject JNICALL Java_com_garnelio_phone_base_DialPlan_dialPlanEngine(JNIEnv *env,
		jobject self, jint index, jstring number, jint length, jboolean pound) {
	char num[MAX_INPUT + 1], out[MAX_INPUT * 2 + 1];
	const char *text;
	int len, key;
	const Plan *plan = planFor(index);
	jclass cls;
	jmethodID ctor;
	if (number == NULL) return NULL;
	text = (*env)->GetStringUTFChars(env, number, NULL);
	len = (int) strlen(text);
	if (length >= 0 && length < len) len = length;
	if (len > MAX_INPUT) len = MAX_INPUT;
	memcpy(num, text, len);
	num[len] = 0;
	(*env)->ReleaseStringUTFChars(env, number, text);

	key = -1;
	if ((pound || plan->pound) && len > 1 && num[len - 1] == '#') {
		/* "#" sends the number typed before it */
		int k = matchPlan(plan, num, len - 1, out);
		if (k == 0x01 || k == 0x04) {
			key = 0x01;
			if (out[0] == 0) { memcpy(out, num, len - 1); out[len - 1] = 0; }
		}
	}
	if (key < 0) key = matchPlan(plan, num, len, out);

	cls = (*env)->FindClass(env, "com/garnelio/phone/base/DialPlanStateValue");
	if (cls == NULL) return NULL;
	ctor = (*env)->GetMethodID(env, cls, "<init>", "(ILjava/lang/String;)V");
	if (ctor == NULL) return NULL;
	return (*env)->NewObject(env, cls, ctor, (jint) key, (*env)->NewStringUTF(env, out));
}
