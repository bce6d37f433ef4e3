#!/usr/bin/env python3
"""Stand-in for the app's backend server (Constant.BASE_URL http://app.example/dispatcher/).

Answers every endpoint of api/ApiService.kt with the {ret, msg, ver, dat} envelope, keeps users,
tokens, favourites, read marks, visit counts and push ids in memory (loaded from seed.json, reset on
restart), serves placeholder images (/imgs/...), files (/files/...) and the two web pages the app
opens (/yybapp/userdeal.html, /yybapp/center.html), and stands in for the ID-card OCR service
OcrManager posts to (/rest/160601/ocr/ocr_idcard.json). Python 3 standard library only.

    python3 backend.py [--port 80] [--seed seed.json]      (test account: test001 / 123456)
"""
import argparse
import base64
import hashlib
import html
import json
import math
import os
import secrets
import struct
import threading
import time
import zlib
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

SITE = 'http://app.example/'
OK, ERR, TOKEN_INVALID, TOKEN_EXPIRED = 10000, 10001, 10002, 10003
FMT = '%Y-%m-%d %H:%M:%S'
TOKEN_DAYS = 7

# Response beans: every key the app's bean declares, with its type (s String, i Int, d Double,
# b Boolean). shape() always sends all of them, with "" / 0 / 0.0 / false when unknown.
BEANS = {
    'UserInfo': 'agentNVQ clientId createId createTime headimgurl hospitalId id idCardNo kind:i mobile '
                'operId operName parentId remark role:i status:i token tokenTime',
    'WorkInfo': 'id workNo name',
    'LpInfo': 'applicant applicantMobile applyItems applyTime auditMan auditMsg auditName auditPicUrl '
              'auditStatus:i auditTime claimAdvise:i claimID:i claimServiceNo claimsStatus:i createName '
              'createdDate departName doctorIdCard doctorLevel doctorMobile doctorName expectPayMoney:d '
              'gestation insured insuredPhone insuredCardNo maimLevel:i orderId orderKind:i packDate '
              'paymentDate paymentMoney:d planTime policyNumber reason receiptDate remark reportDate '
              'riskKind:i specsId statDate updateTime productName amount claimsDesc',
    'LpTotalStatusBean': 'claimsKind:i count:i',
    'PolicyInfo': 'amount:d auditName businessAccount businessAccountName categoryID categoryName city '
                  'claimsStatus:i companyName createdDate district effectiveDate expirationDate hospitalID '
                  'hospitalName iD:i insuredAge:i insuredBirth insuredCertNumber insuredCertType '
                  'insuredGender insuredName insuredPhone orderDate orderNumber orderStatus:i payNumber '
                  'payType paymentTime platform policyFileUrl policyNumber productCode productName '
                  'productUnit proposerAge proposerBirth proposerCertNumber proposerCertType proposerGender '
                  'proposerName proposerPhone province refundReason refundTime region relation updateDate '
                  'workName workNumber',
    'CompanyInfo': 'abbrName companyId companyName createId createTime id:i linkMan linkTel logoUrl remark '
                   'status:i',
    'Category': 'categoryId categoryName createId createTime icon id:i parentId remark seqIndex:i status:i',
    'ProductBean': 'id:i agentId agentName agentStatus:i categoryId categoryName categoryStatus:i companyId '
                   'companyName companyStatus:i createId createTime firstCategoryId firstCategoryName '
                   'firstCategoryStatus:i icon pictureUrl productDetail productId productName productNotice '
                   'productServices remark seqIndex:i showInHot:i status:i surgicalId productLabel '
                   'productPrice',
    'HelpBean': 'content createTime id:i kind:i pictureUrl status:i lookStatus:i dataId title messageId',
    'VersionBody': 'appSize appUrl id:i kind:i packageName updateTime versionCode:i versionDesc updateType '
                   'versionName',
    'HomeMenu': 'icon id:i kind:i kindData platformId categoryName categoryId bgimage seqIndex status:i '
                'websiteUrl',
    'ArticalBean': 'articleContent articleDesc articleId articleName articleType:i author categoryId '
                   'categoryName categoryStatus:i coverUrl createId createTime favorCount:i id:i kind:i '
                   'remark seqIndex:i showInHome:i source status:i visitCount:i fileUrl',
    'DirBean': 'articleContent articleId chapterId chapterName coverUrl createId createTime favorCount:i '
               'fileSize id:i remark seqIndex:i status:i timelen videoUrl visitCount:i isPlaying:b',
    'BannerRow': 'dataType id:i kind:i pictureUrl position:i seqIndex:i status:i title',
}
BEANS['LoginData'] = BEANS['UserInfo'] + ' agentId'
CONV = {'s': lambda v: '' if v is None else str(v), 'i': lambda v: int(v or 0),
        'd': lambda v: float(v or 0), 'b': bool}


def shape(bean, rec):
    out = {}
    for spec in BEANS[bean].split():
        key, _, typ = spec.partition(':')
        out[key] = CONV[typ or 's'](rec.get(key))
    return out


class Fail(Exception):
    def __init__(self, ret, msg):
        super().__init__(msg)
        self.ret, self.msg = ret, msg


def now():
    return datetime.now().strftime(FMT)


def img(path):
    return path if not path or path.startswith('http') else SITE + 'imgs/' + path


def file_url(path):
    return path if not path or path.startswith('http') else SITE + 'files/' + path


def rec(base, row, **force):
    """base defaults, then the seed row, then computed fields."""
    return {**base, **row, **force}


def expand(rows):
    """Copies each row with "_repeat": n, n = 1..N formatted into its strings, "_cycle" values in turn."""
    out = []
    for row in rows:
        if '_repeat' not in row:
            out.append(dict(row))
            continue
        for n in range(1, row['_repeat'] + 1):
            r = {k: v.format(n=n) if isinstance(v, str) else v for k, v in row.items() if not k.startswith('_')}
            for k, vals in row.get('_cycle', {}).items():
                r[k] = vals[(n - 1) % len(vals)]
            out.append(r)
    return out


def text(v):
    return '' if v is None else str(v).strip()


def page(rows, dat, shape_as=None):
    """One page of rows with the app's paging keys; pageindex <= 1 (0 occurs) means page 1."""
    size = max(1, int(dat.get('pagesize') or 20))
    index = max(1, int(dat.get('pageindex') or 1))
    part = rows[(index - 1) * size:index * size]
    return {'pageSize': size, 'pageindex': index, 'pages': math.ceil(len(rows) / size), 'total': len(rows),
            'rows': [shape(shape_as, r) for r in part] if shape_as else part}


def order(rows, dat, key='seqIndex', desc=False):
    """Sorts by a whitelisted "field [asc|desc]" from orderby, else by the list's own default."""
    words = text(dat.get('orderby')).split()
    if words and words[0] in ('seqIndex', 'createTime', 'id'):
        key, desc = words[0], len(words) > 1 and words[1].lower() == 'desc'
    return sorted(rows, key=lambda r: r.get(key) or 0, reverse=desc)


class State:
    def __init__(self, seed):
        self.lock = threading.Lock()
        self.users = {u['operId']: rec({'status': 1, 'id': str(i)}, u, headimgurl=img(u.get('headimgurl', '')))
                      for i, u in enumerate(seed['users'], 1)}
        self.tokens = {t['token']: {'operId': t['operId'], 'tokenTime': t['tokenTime']} for t in seed['tokens']}
        self.versions = [dict(v, appUrl=file_url(v['appUrl'])) for v in seed['versions']]
        self.configs = seed['configs']
        self.work = seed['workInfos']
        self.banners = [rec({'status': 1, 'kind': 1, 'dataType': '1', 'id': i, 'seqIndex': i}, b,
                            pictureUrl=img(b['pictureUrl'])) for i, b in enumerate(seed['banners'], 1)]
        self.menus = [rec({'status': 1, 'id': i, 'seqIndex': i, 'platformId': '1'}, m, icon=img('menu/%s.png' % m['categoryId']),
                          bgimage=img('menu/%s_bg.png' % m['categoryId'])) for i, m in enumerate(seed['menus'], 1)]
        menus = {m['categoryId']: m for m in self.menus}
        self.articles = []
        for i, a in enumerate(expand(seed['articles']), 1):
            aid, cat = 'A%03d' % i, menus.get(a['categoryId'], {})
            base = {'status': 1, 'showInHome': 0, 'author': '医宜保', 'source': '医宜保', 'articleType': 1,
                    'createTime': '2024-05-01 09:00:00', 'visitCount': 100 + i * 7, 'favorCount': 0,
                    'articleContent': '<h3>%s</h3><p>%s</p>' % (a['articleName'], a.get('articleDesc', ''))}
            self.articles.append(rec(base, a, id=i, articleId=aid, seqIndex=i, coverUrl=img('cover/%s.png' % aid),
                                     categoryName=cat.get('categoryName', ''), categoryStatus=cat.get('status', 1),
                                     fileUrl=file_url(aid + '.pdf') if a['kind'] == 1 else ''))
        self.chapters = seed['defaultChapters']
        self.favs = []
        for f in seed['favourites']:
            self.add_fav(f['articleId'], f['operId'], f['createTime'])
        self.pcats = [rec({'status': 1, 'id': i, 'seqIndex': i, 'createTime': '2024-01-01 09:00:00'}, c,
                          icon=img('category/%s.png' % c['categoryId'])) for i, c in enumerate(seed['productCategories'], 1)]
        cats = {c['categoryId']: c for c in self.pcats}
        self.companies = [rec({'status': 1, 'createTime': '2024-01-01 09:00:00'}, c, logoUrl=img('logo/%s.png' % c['companyId']))
                          for c in seed['companies']]
        comp = {str(c['id']): c for c in self.companies}
        self.products = []
        for i, p in enumerate(expand(seed['products']), 1):
            first, co = cats.get(p['firstCategoryId'], {}), comp.get(p.get('companyId'), {})
            cat = cats.get(p.get('categoryId'), first)
            self.products.append(rec({'status': 1, 'showInHot': 0, 'categoryId': p['firstCategoryId'], 'agentStatus': 1}, p,
                                     id=i, seqIndex=i, pictureUrl=img('product/%s.png' % p['productId']),
                                     firstCategoryName=first.get('categoryName', ''), firstCategoryStatus=first.get('status', 0),
                                     categoryName=cat.get('categoryName', ''), categoryStatus=cat.get('status', 0),
                                     companyName=co.get('companyName', ''), companyStatus=co.get('status', 0),
                                     productDetail='<p>%s</p>' % p['productName']))
        self.surgeries = [rec({'status': 1, 'createTime': '2024-02-01 09:00:00'}, s, id=i,
                              pictureUrl=img('surgery/%d.png' % i)) for i, s in enumerate(seed['surgeries'], 1)]
        self.policies = []
        for i, p in enumerate(expand(seed['policies']), 1):
            self.policies.append(dict(p, iD=i, companyName=comp.get(str(p['companyId']), {}).get('companyName', ''),
                                      businessAccount=p['owner'], businessAccountName=self.users[p['owner']]['operName'],
                                      platform='1', createdDate=p['orderDate'], effectiveDate=p['orderDate'][:10],
                                      policyFileUrl=file_url(p['policyNumber'] + '.pdf')))
        self.claims = [dict(c, claimID=i, orderId='CL%05d' % i, claimServiceNo='CS%05d' % i, claimsStatus=c['claimsKind'])
                       for i, c in enumerate(expand(seed['claims']), 1)]
        self.messages = [rec({'kind': 1, 'status': 1}, m, id=i, pictureUrl=img(m.get('pictureUrl', '')))
                         for i, m in enumerate(seed['messages'], 1)]
        self.read = {(r['messageId'], r['operId']) for r in seed['read']}
        self.help = [rec({'status': 1, 'createTime': '2024-05-01 09:00:00'}, h) for h in seed['help']]
        self.idcards = seed.get('idcards', [])

    def add_fav(self, article_id, oper_id, created):
        art = self.article(article_id)
        if art and not any(f['articleId'] == article_id and f['createId'] == oper_id for f in self.favs):
            self.favs.append({'id': len(self.favs) + 1, 'articleId': article_id, 'createId': oper_id,
                              'createTime': created, 'coverUrl': art['coverUrl'], 'status': 1})
            art['favorCount'] += 1

    def article(self, key):
        return next((a for a in self.articles if key and key in (a['articleId'], str(a['id']))), None)

    def user_for(self, tok):
        """(user, ret) for a token: ret 10002 unknown/empty, 10003 expired."""
        t = self.tokens.get(tok or '')
        if not t or t['operId'] not in self.users:
            return None, TOKEN_INVALID
        if datetime.strptime(t['tokenTime'], FMT) < datetime.now():
            return None, TOKEN_EXPIRED
        return self.users[t['operId']], OK


# ---- handlers: (state, user or None, dat, paramlist, request) -> dat of the response ---------------

def login(st, u, dat, p, rq):
    user = st.users.get(text(p.get('operId')))
    if not user or user['pwd'].lower() != text(p.get('operPwd')).lower():
        raise Fail(ERR, '账号或密码错误')
    if user['status'] != 1:
        raise Fail(ERR, '账号已停用，请联系管理员')
    tok = secrets.token_hex(16)
    expires = (datetime.now() + timedelta(days=TOKEN_DAYS)).strftime(FMT)
    st.tokens[tok] = {'operId': user['operId'], 'tokenTime': expires}
    if text(p.get('clientId')):
        user['clientId'] = text(p.get('clientId'))
    return shape('LoginData', dict(user, token=tok, tokenTime=expires))


def logout(st, u, dat, p, rq):
    st.tokens.pop(rq.get('tok', ''), None)
    return {}


def claims_of(st, u, p):
    account = text(p.get('businessAccount'))
    return [c for c in st.claims if c['owner'] == u['operId'] and account in ('', u['operId'])]


def claim_list(st, u, dat, p, rq):
    kind = text(p.get('claimsKind'))
    rows = [c for c in claims_of(st, u, p) if not kind or str(c['claimsKind']) == kind]
    return page(sorted(rows, key=lambda c: c['createdDate'], reverse=True), dat, 'LpInfo')


def claim_totals(st, u, dat, p, rq):
    rows = claims_of(st, u, p)
    return [shape('LpTotalStatusBean', {'claimsKind': k, 'count': sum(c['claimsKind'] == k for c in rows)})
            for k in (1, 2, 3, 4)]


def policy_list(st, u, dat, p, rq):
    status, company = text(p.get('orderStatus')), text(p.get('companyId'))
    if company not in ('', '0', 'null') and not any(str(c['id']) == company for c in st.companies):
        raise Fail(ERR, '保险公司不存在')
    rows = [x for x in st.policies if x['owner'] == u['operId']
            and status in ('', '1', str(x['orderStatus'])) and company in ('', '0', 'null', str(x['companyId']))]
    return page(sorted(rows, key=lambda x: x['orderDate'], reverse=True), dat, 'PolicyInfo')


def category_list(st, u, dat, p, rq):
    rows = [c for c in st.pcats if (p.get('status') in (None, '') or str(c['status']) == str(p['status']))
            and text(p.get('parentId')) in ('', c['parentId'])]
    return page(order(rows, dat), dat, 'Category')


def version_list(st, u, dat, p, rq):
    sent = text(p.get('versionCode'))
    sent = int(sent) if sent.isdigit() else 0
    mine = [v for v in st.versions if str(v['kind']) == (text(p.get('kind')) or '1')]
    newest = max(mine, key=lambda v: v['versionCode'], default=None)
    if not newest:
        return page([], dat)
    row = shape('VersionBody', newest)
    if newest['versionCode'] <= sent:
        row['appUrl'] = None  # up to date: the newest row without a download, which the app reads as "已是最新版"
    elif any(v['updateType'] == '1' for v in mine if v['versionCode'] > sent):
        row['updateType'] = '1'  # a skipped release was forced, so this update is forced too
    return page([row], dat)


def help_list(st, u, dat, p, rq):
    hid, kind = text(p.get('id')), text(p.get('kind'))
    rows = [h for h in st.help if h['status'] == 1 and hid in ('', str(h['id'])) and kind in ('', str(h['kind']))]
    return page(rows, dat, 'HelpBean')


def menu_list(st, u, dat, p, rq):
    kind = text(p.get('kind'))
    rows = [m for m in st.menus if m['status'] == 1 and kind in ('', str(m['kind']))]
    return page(order(rows, dat), dat, 'HomeMenu')


def home_list(st, u, dat, p, rq):
    out = []
    for kind in (2, 3, 4):
        rows = [a for a in st.articles if a['kind'] == kind and a['showInHome'] == 1 and a['status'] == 1]
        out.append({'kind': kind, 'rows': [shape('ArticalBean', a) for a in rows[:4]]})
    return out


def article_list(st, u, dat, p, rq):
    f = {k: text(p.get(k)) for k in ('categoryId', 'kind', 'articleId', 'articleName')}
    rows = [a for a in st.articles if a['status'] == 1 and a['categoryStatus'] == 1
            and f['categoryId'] in ('', a['categoryId']) and f['kind'] in ('', str(a['kind']))
            and f['articleId'] in ('', a['articleId']) and f['articleName'] in a['articleName']]
    return page(order(rows, dat), dat, 'ArticalBean')


def chapter_list(st, u, dat, p, rq):
    art = st.article(text(p.get('articleId')))
    rows = []
    if art and art['kind'] in (2, 3, 4):
        for n, name in enumerate(st.chapters, 1):
            cid = '%s-%d' % (art['articleId'], n)
            rows.append({'id': art['id'] * 100 + n, 'articleId': art['articleId'], 'chapterId': cid, 'seqIndex': n,
                         'chapterName': '第%d节 %s' % (n, name), 'coverUrl': art['coverUrl'], 'status': 1,
                         'createTime': art['createTime'], 'timelen': '%02d:00' % (5 + n * 3), 'fileSize': '%dM' % (10 * n),
                         'videoUrl': file_url(cid + '.mp4'), 'visitCount': art['visitCount'],
                         'favorCount': art['favorCount'], 'isPlaying': False})
    return page(order(rows, dat), dat, 'DirBean')


def visible_messages(st, u):
    for m in st.messages:
        if m['to'] in ('', u['operId']):
            yield dict(m, lookStatus=2 if (m['messageId'], u['operId']) in st.read else 1)


def message_list(st, u, dat, p, rq):
    f = {k: text(p.get(k)) for k in ('messageId', 'lookStatus', 'pushStatus', 'kind')}
    rows = [m for m in visible_messages(st, u) if f['messageId'] in ('', m['messageId']) and f['kind'] in ('', str(m['kind']))
            and f['lookStatus'] in ('', str(m['lookStatus'])) and f['pushStatus'] in ('', str(m['pushStatus']))]
    return page(sorted(rows, key=lambda m: m['createTime'], reverse=True), dat, 'HelpBean')


def message_count(st, u, dat, p, rq):
    return str(sum(m['lookStatus'] == 1 for m in visible_messages(st, u)))


def message_read(st, u, dat, p, rq):
    mid = text(p.get('messageId'))
    if not any(m['messageId'] == mid for m in visible_messages(st, u)):
        raise Fail(ERR, '消息不存在')
    if text(p.get('lookStatus')) == '1':  # back to unread
        st.read.discard((mid, u['operId']))
    else:
        st.read.add((mid, u['operId']))
    return {}


def visit(st, u, dat, p, rq):
    art = st.article(text(p.get('articleId')) or text(p.get('messageId')))
    if not art:
        raise Fail(ERR, '文章不存在')
    art['visitCount'] += 1
    return {}


def config_list(st, u, dat, p, rq):
    return page(st.configs, dat, 'VersionBody')


def surgery_list(st, u, dat, p, rq):
    cat, kind = text(p.get('categoryId')), text(p.get('kind'))
    rows = [s for s in st.surgeries if s['status'] == 1 and (cat in s['categoryIds'] or cat in ('', str(s['id'])))
            and kind in ('', str(s['kind']))]
    return page(rows, dat, 'HelpBean')


def product_list(st, u, dat, p, rq):
    f = {k: text(p.get(k)) for k in ('firstCategoryId', 'categoryId', 'productId', 'hospitalId')}
    rows = [x for x in st.products if x['status'] == 1 and f['firstCategoryId'] in ('', x['firstCategoryId'])
            and f['categoryId'] in ('', x['categoryId']) and f['productId'] in ('', x['productId'])
            and (not f['hospitalId'] or f['hospitalId'] in x['hospitals'])]
    return page(order(rows, dat), dat, 'ProductBean')


def fav_add(st, u, dat, p, rq):
    art = st.article(text(p.get('articleId')))
    if not art:
        raise Fail(ERR, '文章不存在')
    st.add_fav(art['articleId'], u['operId'], now())
    return {}


def fav_del(st, u, dat, p, rq):
    art = st.article(text(p.get('articleId')))
    mine = [f for f in st.favs if art and f['articleId'] == art['articleId'] and f['createId'] == u['operId']]
    for f in mine:
        st.favs.remove(f)
        art['favorCount'] -= 1
    return {}


def fav_list(st, u, dat, p, rq):
    art = st.article(text(p.get('articleId')))
    rows = [f for f in st.favs if f['createId'] == u['operId'] and (not text(p.get('articleId')) or
                                                                   (art and f['articleId'] == art['articleId']))]
    return page(rows, dat, 'DirBean')


def work_list(st, u, dat, p, rq):
    name = text(p.get('name'))
    return page([w for w in st.work if name in w['name']], dat, 'WorkInfo')


def company_list(st, u, dat, p, rq):
    return page([c for c in st.companies if c['status'] == 1], dict(dat, pagesize=100), 'CompanyInfo')


def client_id(st, u, dat, p, rq):
    if not text(p.get('clientId')):
        raise Fail(ERR, '推送标识不能为空')
    u['clientId'] = text(p.get('clientId'))
    return {}


def user_info(st, u, dat, p, rq):
    tok = rq.get('tok', '')
    rows = [dict(u, token=tok, tokenTime=st.tokens[tok]['tokenTime'])] if text(p.get('operId')) in ('', u['operId']) else []
    return page(rows, dat, 'UserInfo')


def banner_list(st, u, dat, p, rq):
    slot = next((text(p.get(k)) for k in ('position', 'kind', 'type') if text(p.get(k))), '')
    rows = [b for b in st.banners if b['status'] == 1 and slot in ('', str(b['position']))]
    return page(order(rows, dat), dat, 'BannerRow')


# path under /dispatcher/ -> (method, handler, empty dat kind for errors, token: 'required' / 'optional')
ROUTES = {
    'user/account/login': ('POST', login, 'login', ''),
    'user/logout/json': ('GET', logout, 'any', ''),
    'base/claims/getlist': ('POST', claim_list, 'page', 'required'),
    'base/claims/totalStatus': ('POST', claim_totals, 'list', 'required'),
    'base/orders/list': ('POST', policy_list, 'page', 'required'),
    'prod/category/list': ('POST', category_list, 'page', 'required'),
    'syst/version/getlist': ('POST', version_list, 'page', ''),
    'extend/help/getlist': ('POST', help_list, 'page', ''),
    'news/category/list': ('POST', menu_list, 'page', ''),
    'news/article/getlistInHome': ('POST', home_list, 'list', ''),
    'news/article/getlist': ('POST', article_list, 'page', ''),
    'news/article/getlistChapter': ('POST', chapter_list, 'page', 'optional'),
    'user/message/list': ('POST', message_list, 'page', 'required'),
    'user/message/getCount': ('POST', message_count, 'str', 'required'),
    'user/message/editStatus': ('POST', message_read, 'any', 'required'),
    'news/article/editVisit': ('POST', visit, 'any', 'optional'),
    'syst/config/list': ('POST', config_list, 'page', ''),
    'prod/surgical/getlist': ('POST', surgery_list, 'page', 'optional'),
    'hosp/product/getApplist': ('POST', product_list, 'page', 'required'),
    'user/favorite/add': ('POST', fav_add, 'any', 'required'),
    'user/favorite/del': ('POST', fav_del, 'any', 'required'),
    'user/favorite/list': ('POST', fav_list, 'page', 'required'),
    'user/workInfo/list': ('POST', work_list, 'page', ''),
    'insure/company/list': ('POST', company_list, 'page', 'optional'),
    'cust/info/editClientId': ('POST', client_id, 'any', 'required'),
    'user/account/getinfo': ('POST', user_info, 'page', 'required'),
    'app/carousel/list': ('POST', banner_list, 'page', ''),
}


def empty(kind):
    return {'page': lambda: {'pageSize': 20, 'pageindex': 1, 'pages': 0, 'rows': [], 'total': 0}, 'list': lambda: [], 'str': lambda: '0', 'any': lambda: {},
            'login': lambda: shape('LoginData', {})}[kind]()


def dispatch(st, path, method, rq):
    if path not in ROUTES or ROUTES[path][0] != method:
        return None
    _, handler, kind, auth = ROUTES[path]
    if not isinstance(rq, dict):
        return {'ret': ERR, 'msg': '请求格式错误', 'ver': '1', 'dat': empty(kind)}
    dat = rq.get('dat') if isinstance(rq.get('dat'), dict) else {}
    p = dat.get('paramlist') if isinstance(dat.get('paramlist'), dict) else {}
    with st.lock:
        try:
            user, ret = st.user_for(rq.get('tok')) if auth else (None, OK)
            if auth == 'required' and not user:
                raise Fail(ret, '登录已过期，请重新登录' if ret == TOKEN_EXPIRED else '请重新登录')
            return {'ret': OK, 'msg': '', 'ver': '1', 'dat': handler(st, user, dat, p, rq)}
        except Fail as f:
            return {'ret': f.ret, 'msg': f.msg, 'ver': '1', 'dat': empty(kind)}
        except (TypeError, ValueError, AttributeError) as e:
            return {'ret': ERR, 'msg': '请求参数错误: %s' % e, 'ver': '1', 'dat': empty(kind)}


# ---- placeholders: images, files and web pages ----------------------------------------------------

def png(seed, w=240, h=160):
    """A solid-colour PNG whose colour comes from the path, so different images look different."""
    rgb = bytes(64 + b % 160 for b in hashlib.md5(seed.encode()).digest()[:3])
    raw = b''.join(b'\x00' + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack('>I', len(data)) + kind + data + struct.pack('>I', zlib.crc32(kind + data))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


PAGE = ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" content="width=device-width">'
        '<title>%s</title></head><body><h2>%s</h2>%s</body></html>')


def userdeal_page(st, q):
    return PAGE % ('隐私政策和用户协议', '隐私政策和用户协议',
                   '<p>欢迎使用医宜保。我们仅在提供服务所必需的范围内收集您的账号、联系方式与设备信息，'
                   '不会向第三方出售您的个人信息。</p><p>使用本应用即表示您同意本协议的全部条款。</p>')


def center_page(st, q):
    pid, ano = q.get('pid', [''])[0], q.get('ano', [''])[0]
    prod = next((x for x in st.products if x['productId'] == pid and x['status'] == 1), None)
    if not prod:
        return PAGE % ('产品中心', '产品不存在', '<p>该产品已下架或不存在。</p>')
    user, _ = st.user_for(q.get('tok', [''])[0])
    who = '<p>代理人：%s（工号 %s）</p>' % (html.escape(user['operName']), html.escape(ano)) if user else '<p>未登录</p>'
    body = ('<img src="%s" width="240"><p>%s</p><p>保险公司：%s</p><p>价格：%s</p><p>标签：%s</p>%s'
            '<p><a href="yyb://?action=openCamera">扫描身份证</a></p><pre id="idcard"></pre>'
            '<script>function setIDCardData(d){document.getElementById("idcard").textContent='
            '(typeof d==="string"?d:JSON.stringify(d));}</script>') % (
        prod['pictureUrl'], html.escape(prod['productName']), html.escape(prod['companyName']),
        html.escape(prod.get('productPrice', '')), html.escape(prod.get('productLabel', '')), who)
    return PAGE % ('产品中心', html.escape(prod['productName']), body)


WEB = {'/yybapp/userdeal.html': userdeal_page, '/yybapp/center.html': center_page}


# ---- stand-in for the ID-card OCR service OcrManager posts to (Aliyun ocr_idcard) ------------------

OCR_PATH = '/rest/160601/ocr/ocr_idcard.json'


def png_rgb(data):
    """(width, height, rows of RGB(A) bytes, bytes per pixel) of an 8-bit RGB/RGBA PNG, else None."""
    if data[:8] != b'\x89PNG\r\n\x1a\n':
        return None
    pos, hdr, idat = 8, None, b''
    while pos + 8 <= len(data):
        n, kind = struct.unpack('>I4s', data[pos:pos + 8])
        if kind == b'IHDR':
            hdr = struct.unpack('>IIBBBBB', data[pos + 8:pos + 21])
        elif kind == b'IDAT':
            idat += data[pos + 8:pos + 8 + n]
        pos += 12 + n
    if not hdr or hdr[2] != 8 or hdr[3] not in (2, 6) or hdr[6]:
        return None
    w, h, bpp = hdr[0], hdr[1], 3 if hdr[3] == 2 else 4
    raw, stride, prev, rows = zlib.decompress(idat), w * bpp, bytearray(w * bpp), []
    for y in range(h):
        f, line = raw[y * (stride + 1)], bytearray(raw[y * (stride + 1) + 1:(y + 1) * (stride + 1)])
        for i in range(stride):
            a, b = line[i - bpp] if i >= bpp else 0, prev[i]
            c = prev[i - bpp] if i >= bpp else 0
            if f == 4:
                pa, pb, pc = abs(b - c), abs(a - c), abs(a + b - 2 * c)
                a = a if pa <= pb and pa <= pc else b if pb <= pc else c
            line[i] = (line[i] + (0, a, b, (a + b) // 2, a)[f]) & 255
        rows.append(line)
        prev = line
    return w, h, rows, bpp


def ocr_idcard(st, headers, body):
    """Recognises which seeded card (idcards, told apart by the colour of their face) fills the
    picture: the mean colour of its centre must lie within 60 of a card's. Answers as the service
    does: HTTP 401 without an APPCODE, 400 for a malformed body, else 200 with success and the
    fields of the side asked for (face: name, sex, birth, address, num and the portrait's box)."""
    if not headers.get('Authorization', '').startswith('APPCODE ') or len(headers['Authorization']) <= 8:
        return 401, {'message': 'Invalid AppCode'}
    try:
        rq = json.loads(body.decode('utf-8'))
        pic, side = png_rgb(base64.b64decode(rq['image'])), json.loads(rq.get('configure') or '{}').get('side', 'face')
    except (ValueError, KeyError, TypeError, AttributeError, zlib.error):
        return 400, {'message': 'Invalid Param'}
    card = None
    if pic:
        w, h, rows, bpp = pic
        px = [rows[y][x * bpp:x * bpp + 3] for y in range(h // 4, h * 3 // 4, 4) for x in range(w // 4, w * 3 // 4, 4)]
        mean = [sum(p[k] for p in px) / max(1, len(px)) for k in range(3)]
        dist = lambda c: math.dist(mean, c['colour'])
        card = min((c for c in st.idcards if dist(c) < 60), key=dist, default=None)
    out = {'success': bool(card), 'config_str': json.dumps({'side': side}), 'request_id': secrets.token_hex(8)}
    if card and side == 'face':
        l, t, r, b = int(w * .62), int(h * .12), int(w * .92), int(h * .82)
        out.update({k: card[k] for k in ('name', 'sex', 'birth', 'address', 'num')},
                   face_rect={'angle': -90, 'center': {'x': (l + r) / 2, 'y': (t + b) / 2},
                              'size': {'width': r - l, 'height': b - t}},
                   face_rect_vertices=[{'x': r, 'y': b}, {'x': l, 'y': b}, {'x': l, 'y': t}, {'x': r, 'y': t}])
    elif card:
        out.update({k: card[k] for k in ('issue', 'start_date', 'end_date')})
    return 200, out
TYPES = {'pdf': 'application/pdf', 'apk': 'application/vnd.android.package-archive', 'mp4': 'video/mp4'}


class Handler(BaseHTTPRequestHandler):
    """HTTP/1.1, one request per connection (Connection: close), so no client connection outlives a call."""
    protocol_version = 'HTTP/1.1'
    state = None

    def send(self, code, body, ctype='application/json; charset=utf-8', extra=()):
        if isinstance(body, (dict, list)):
            body = json.dumps(body, ensure_ascii=False)
        if isinstance(body, str):
            body = body.encode('utf-8')
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(body)))
        self.send_header('Connection', 'close')
        self.close_connection = True
        for k, v in extra:
            self.send_header(k, v)
        self.end_headers()
        if self.command != 'HEAD':
            self.wfile.write(body)

    def api(self, method):
        url = urlsplit(self.path)
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            rq = json.loads(raw.decode('utf-8')) if raw else {}
        except ValueError:
            rq = None
        if method == 'GET' and isinstance(rq, dict):  # logout: the token may come as ?tok= or a "tok" header
            rq['tok'] = parse_qs(url.query).get('tok', [self.headers.get('tok', '')])[0]
        out = dispatch(self.state, url.path[len('/dispatcher/'):], method, rq)
        if out is None:
            return self.send(404, {'ret': ERR, 'msg': '接口不存在', 'ver': '1', 'dat': {}})
        self.send(200, out)

    def do_POST(self):
        if self.path.startswith('/dispatcher/'):
            return self.api('POST')
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        if self.path == OCR_PATH:
            return self.send(*ocr_idcard(self.state, self.headers, body))
        self.send(404, {'ret': ERR, 'msg': '接口不存在', 'ver': '1', 'dat': {}})

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path.startswith('/dispatcher/'):
            return self.api('GET')
        if url.path.startswith('/imgs/'):
            return self.send(200, png(url.path), 'image/png')
        if url.path.startswith('/files/'):
            name = url.path.rsplit('/', 1)[-1]
            return self.send(200, '医宜保占位文件 %s\n' % name, TYPES.get(name.rsplit('.', 1)[-1], 'text/plain; charset=utf-8'),
                             [('Content-Disposition', 'attachment; filename="%s"' % name)])
        if url.path in WEB:
            with self.state.lock:
                page_html = WEB[url.path](self.state, parse_qs(url.query))
            return self.send(200, page_html, 'text/html; charset=utf-8')
        if url.path == '/':
            return self.send(200, 'backend stand-in for http://app.example/dispatcher/\n', 'text/plain; charset=utf-8')
        self.send(404, 'not found\n', 'text/plain; charset=utf-8')

    do_HEAD = do_GET

    def log_message(self, fmt, *args):
        print('%s %s' % (time.strftime('%H:%M:%S'), fmt % args), flush=True)


def main():
    ap = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    ap.add_argument('--port', type=int, default=80)
    ap.add_argument('--seed', default=os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json'))
    args = ap.parse_args()
    with open(args.seed, encoding='utf-8') as f:
        Handler.state = State(json.load(f))
    server = ThreadingHTTPServer(('127.0.0.1', args.port), Handler)
    server.daemon_threads = True
    print('backend stand-in on http://127.0.0.1:%d/ (seed %s)' % (args.port, args.seed), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
