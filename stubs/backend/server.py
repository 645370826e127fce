#!/usr/bin/env python3
"""Backend stand-in for the Garrivex app (replaces the chain's REST backend in tests and runs).

Start: python3 stubs/backend/server.py PORT   (listens on 127.0.0.1, prints "listening on PORT").
Every endpoint is POST /api/<name>.json with a JSON body; answers are wrapped as
{"responseData":{"success":1|0,"message":"...","response":...}}. State lives in memory, built
from seed.json beside this file. POST /reset reloads the seed; an optional JSON object body
replaces top-level seed keys first (e.g. {"app":{"version":2,"url":"..."}}). GET /img/<any>
answers a 1x1 PNG (logos, menu images, QR codes).
"""
import base64
import json
import math
import os
import sys
import threading
import traceback
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

SEED = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'seed.json')
PNG = base64.b64decode('iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==')
LOCK = threading.Lock()
BASE = 'http://127.0.0.1'
S = {}
API = {}

# Texts the app compares with its own strings (strings.xml must hold the same text).
NO_CART = 'No items in cart.'                                   # noItemsInCartErr
NO_FAV = 'No favourite items found.'                            # noItemsInFavorite
NO_ORDERS = 'No orders found.'                                  # orderNotFound
NO_REWARDS = 'No rewards found.'                                # noRewardsFound
NO_ADDRESS = 'No delivery address found.'                       # noDeliveryAddressFound
NO_COUPONS = 'No coupons available for this location.'         # couponErr2
ORDER_NA = 'Ordering is not available on the selected day.'   # orderNotAvailable
OUT_OF_RANGE = 'This address is outside the delivery area.'    # outOfRangeAddress
NO_SETTINGS = 'No store hour settings found.'                   # noSettingsFound
NO_LOYALTY = 'No loyalty points found.'                         # noLoyaltyPoints
DEVICE_TOKEN = 'Device token is required.'                      # deviceTokenErr
DECLINED = 'Declined'                                           # decline (order status)
STATUS = {'accept': 'Accepted', 'decline': DECLINED, 'pending_orders': 'Pending',
          'in_preparation': 'In Preparation', 'completed': 'Completed'}


def api(fn):
    API[fn.__name__] = fn
    return fn


def ok(msg='Success', resp=None, **kw):
    d = {'success': 1, 'message': msg}
    if resp is not None:
        d['response'] = resp
    d.update(kw)
    return {'responseData': d}


def fail(msg, resp=None, **kw):
    r = ok(msg, resp, **kw)
    r['responseData']['success'] = 0
    return r


def s(b, k):
    v = b.get(k)
    return '' if v is None else str(v).strip()


def num(v, d=0.0):
    try:
        return float(v)
    except (TypeError, ValueError):
        return d


def money(x):
    return '%.2f' % round(x + 1e-9, 2)


def img(p):
    return BASE + p if p and p.startswith('/') else (p or '')


def next_id(kind, start):
    S['seq'][kind] = S['seq'].get(kind, start) + 1
    return str(S['seq'][kind])


def miles(lat1, lon1, lat2, lon2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lon2 - lon1) / 2) ** 2
    return 3958.8 * 2 * math.asin(math.sqrt(a))


def t12(hhmm):
    return datetime.strptime(hhmm, '%H:%M').strftime('%I:%M %p')


def label(h):
    return '' if not h else ('Closed' if h[0] == h[1] else '%s - %s' % (t12(h[0]), t12(h[1])))


def is_open(loc):
    h, now = loc['business'], datetime.now().strftime('%H:%M')
    return h[0] != h[1] and h[0] <= now <= h[1]


# ---------------------------------------------------------------- state

def reset(over=None):
    with open(SEED) as f:
        seed = json.load(f)
    seed.update(over or {})
    S.clear()
    S.update(seed)
    S.update(seq={}, carts={}, favs={}, prefs={}, redeemed={}, messages=[], rest={}, loc={}, item={}, opt={})
    S['cust'] = {c['id']: c for c in S['customers']}
    for r in S['restaurants']:
        S['rest'][r['id']] = r
        for l in r['locations']:
            S['loc'][l['id']] = (l, r)
        for grp in r['menu']:
            for cat in grp['category']:
                for it in cat['items']:
                    S['item'][it['id']] = (it, r)
                    for g in it.get('groups', []):
                        for o in g['options']:
                            S['opt'][o['id']] = (o, g)
    for c in S['customers']:
        c.setdefault('favorites', [])
        for a in c['addresses']:
            geo(a)
    orders, S['orders'] = S['orders'], []
    for o in orders:
        lines = [{'uid': next_id('line', 5000), 'item_id': l['item_id'], 'qty': l['quantity'], 'note': l.get('note', ''),
                  'opts': [tuple(x) for x in l.get('options', [])]} for l in o['lines']]
        loc = S['loc'][o['location_id']][0]
        S['orders'].append(dict(o, lines=lines, created=datetime.now() - timedelta(hours=o['hours_ago']),
                                is_favorite=o.get('is_favorite', '0'), rating=None, payment_status='Paid',
                                delivery_address='', note='', coupon_code='', expected_completion='0000-00-00 00:00:00',
                                amounts=totals(lines, loc, '', '', False, o['customer_id'])[0]))


def geo(a):
    z = S['zips'].get(a.get('zip', ''))
    a['address_lat'], a['address_long'] = ('%.6f' % z[0], '%.6f' % z[1]) if z else ('0.000000', '0.000000')


def rest_of(b):
    r = S['rest'].get(s(b, 'restaurant_id'))
    if not r and s(b, 'authtoken'):
        r = next((x for x in S['restaurants'] if x['auth_token'] == s(b, 'authtoken')), None)
    if not r and s(b, 'location_id') in S['loc']:
        r = S['loc'][s(b, 'location_id')][1]
    return r


def loc_of(b):
    return S['loc'].get(s(b, 'location_id'), (None, None))[0]


def cust(b):
    return S['cust'].get(s(b, 'customer_id'))


def cart_key(b):
    return s(b, 'unique_id') or ('c:' + s(b, 'customer_id') if s(b, 'customer_id') else '')


def count(cart):
    return sum(l['qty'] for l in cart['lines']) if cart else 0


def points(c, locs):
    e = u = 0
    for l in locs:
        p = c.get('points', {}).get(l['id'], {})
        e, u = e + p.get('earned', 0), u + p.get('used', 0)
    return {'earned_points': str(e), 'used_points': str(u), 'available_points': str(e - u)}


# ---------------------------------------------------------------- pricing

def unit_price(line):
    it = S['item'][line['item_id']][0]
    return num(it['price']) + sum(num(S['opt'][oid][0]['price']) * q for oid, q in line['opts'])


def find_coupon(r, code, cid):
    red = S['redeemed'].get(code.upper())
    if red and red['restaurant_id'] == r['id']:
        if red['customer_id'] != cid:
            return None, 'Invalid coupon code.'
        return (None, 'This coupon has already been used.') if red['used'] else (red, '')
    c = next((x for x in r['coupons'] if x['code'].upper() == code.upper()), None)
    return (c, '') if c else (None, 'Invalid coupon code.')


def discount(coupon, sub):
    if sub < num(coupon['threshold']):
        return 0.0, 'This coupon needs a subtotal of at least $%s.' % money(num(coupon['threshold']))
    v = num(coupon['value'])
    return (round(sub * v / 100, 2) if coupon['discount_type'] == '1' else min(v, sub)), ''


def totals(lines, loc, code, tip, delivery, cid):
    """Amounts of a cart or order: (amounts, coupon, coupon error)."""
    sub = sum(unit_price(l) * l['qty'] for l in lines)
    disc, coupon, err = 0.0, None, ''
    if code:
        coupon, err = find_coupon(S['loc'][loc['id']][1], code, cid)
        if coupon:
            disc, err = discount(coupon, sub)
            coupon = coupon if not err else None
    tax = round((sub - disc) * num(loc['tax_percentage']) / 100, 2)
    fee = num(loc['delivery_charges']) if delivery else 0.0
    t = num(tip)
    return {'sub': sub, 'disc': disc, 'tax': tax, 'tip': t, 'fee': fee, 'total': sub - disc + tax + t + fee}, coupon, err


def detail(line, order_id=''):
    it, r = S['item'][line['item_id']]
    attrs = []
    for g in it.get('groups', []):
        chosen = [(S['opt'][oid][0], q) for oid, q in line['opts'] if S['opt'][oid][1] is g]
        if chosen:
            attrs.append({'attribute_name': g['attribute_name'], 'AttributeOptions': [
                {'option': o['name'], 'quantity': str(q), 'amount': money(num(o['price'])), 'item_id': it['id'],
                 'item_detail_id': g['id'], 'attribute_id': g['attribute_id'], 'attribute_option_id': o['id']}
                for o, q in chosen]})
    return {'id': line['uid'], 'order_id': order_id, 'unique_order_id': line['uid'], 'restaurant_id': r['id'],
            'item_id': it['id'], 'item_name': it['name'], 'item_description': it['description'],
            'item_note': line['note'], 'amount': money(unit_price(line)), 'quantity': str(line['qty']),
            'attribute_option_id': ','.join(o for o, _ in line['opts']),
            'item_detail_id': ','.join(S['opt'][o][1]['id'] for o, _ in line['opts']),
            'is_free_on_coupon': False, 'is_free': '0', 'has_free_item': '1' if it.get('free_items') else '0',
            'status': '1', 'is_base_price': 1 if attrs else 0, 'item_base_price': it['price'], 'Attributes': attrs,
            'FreeItems': [{'item_name': f['name'], 'Attributes': []} for f in it.get('free_items', [])]}


# ---------------------------------------------------------------- views

def loc_model(l):
    return {'id': l['id'], 'name': l['name'], 'address': l['address'], 'phone': l['phone'], 'timeZone': 'America/Phoenix',
            'order_type': l['order_type'], 'advance_ordering_status': '1' if l['order_type'] != '1' else '0',
            'latitude': l['lat'], 'longitude': l['long'], 'lat': str(l['lat']), 'long': str(l['long']),
            'online_ordering': l['online_ordering'], 'business_start': t12(l['business'][0]),
            'business_end': t12(l['business'][1]), 'partial_status': '0', 'partial_start_time': '', 'partial_end_time': '',
            'restaurant_business_hours_status': is_open(l), 'early_closing_status': l['early_closing_status'],
            'early_closing_message': l['early_closing_message'], 'order_status_id': '1' if is_open(l) else '0',
            'order_status': 'Open' if is_open(l) else 'Closed', 'business_hours_label': label(l['business']),
            'pickup_hours_label': label(l.get('pickup')), 'delivery_hours_label': label(l.get('delivery')),
            'loyalty_qr_code_status': l['loyalty_qr_code_status']}


def rest_summary(r, c, lat=None, lon=None):
    locs = r['locations']
    near, dist = locs[0], None
    if lat is not None and lon is not None:
        near = min(locs, key=lambda l: miles(lat, lon, l['lat'], l['long']))
        dist = miles(lat, lon, near['lat'], near['long'])
    opened = any(is_open(l) for l in locs)
    return {'id': r['id'], 'name': r['name'], 'restaurant_name': r['name'], 'restaurant_id': r['id'],
            'unique_keyword': r['unique_keyword'], 'logo': img(r['logo']), 'restaurant_logo': img(r['logo']),
            'address': near['address'], 'restaurant_address': near['address'], 'location_name': near['name'],
            'location_id': near['id'], 'location_phone_number': near['phone'],
            'location_lat': str(near['lat']), 'location_long': str(near['long']),
            'distance_in_miles': '%.1f' % dist if dist is not None else '', 'coupon_message': r['coupon_message'],
            'store_status': 'Open' if opened else 'Closed', 'store_status_message': 'Open now' if opened else 'Closed now',
            'store_status_color': 'green' if opened else 'red',
            'available_points': points(c, locs)['available_points'] if c else '0', 'MenuTemplateFlag': r['MenuTemplateFlag']}


def cust_pub(c):
    return {k: c[k] for k in ('id', 'mode', 'created', 'first_name', 'last_name', 'email', 'contact_number', 'is_password_reset')}


def profile(c):
    return {k: c[k] for k in ('first_name', 'last_name', 'email', 'contact_number', 'birthday', 'anniversary',
                              'email_notification', 'text_notification')}


ADDR_KEYS = ('id', 'name', 'street_address1', 'street_address2', 'country_id', 'state_id', 'city', 'zip', 'address_lat', 'address_long')


def addr_pub(a):
    return {k: a.get(k, '') for k in ADDR_KEYS}


def login_reply(c, msg):
    return ok(msg, {'Customer': cust_pub(c), 'DeliveryAddresses': [addr_pub(a) for a in c['addresses']]})


def order_pub(o):
    l, r = S['loc'][o['location_id']]
    c, a = S['cust'].get(o['customer_id'], {}), o['amounts']
    return {'id': o['id'], 'location_id': l['id'], 'location_name': l['name'], 'status': o['status'],
            'date': o['created'].strftime('%m/%d/%Y %I:%M %p'), 'created': o['created'].strftime('%Y-%m-%d %H:%M:%S'),
            'expected_completion': o['expected_completion'],
            'delivery_type': 'Delivery' if o['delivery_type'] == '2' else 'Pickup',
            'order_type': 'Advance' if o['order_type'] == '2' else 'ASAP', 'payment_status': o['payment_status'],
            'payment_method': 'Cash' if o['payment_method'] == '2' else 'Card', 'delivery_address': o['delivery_address'],
            'order_note': o['note'], 'customer_full_name': '%s %s' % (c.get('first_name', ''), c.get('last_name', '')),
            'customer_email': c.get('email', ''), 'customer_contact_number': c.get('contact_number', ''),
            'coupon_code': o['coupon_code'], 'sub_total': money(a['sub']), 'sales_tax': money(a['tax']),
            'delivery_fee': money(a['fee']) if o['delivery_type'] == '2' else '',
            'discount': money(a['disc']) if a['disc'] else '', 'tip_amount': money(a['tip']),
            'total_amount': money(a['total']), 'is_favorite': o['is_favorite'], 'is_rate': 1 if o['rating'] else 0,
            'total_hr': round((datetime.now() - o['created']).total_seconds() / 3600, 2)}


def own_order(b):
    o = next((x for x in S['orders'] if x['id'] == s(b, 'order_id')), None)
    return o if o and (not s(b, 'customer_id') or o['customer_id'] == s(b, 'customer_id')) else None


# ---------------------------------------------------------------- start, restaurants

@api
def getCustomerAppLatestVersionV8(b):
    return ok('Success', {'version': S['app']['version'], 'url': S['app']['url']})


@api
def getRestaurantsByRadiusV8(b):
    lat, lon, radius = num(b.get('customer_lat'), None), num(b.get('customer_long'), None), num(b.get('radius'), 50)
    found = []
    for r in S['restaurants']:
        x = rest_summary(r, cust(b), lat, lon)
        if not x['distance_in_miles'] or num(x['distance_in_miles']) <= radius:
            found.append(x)
    found.sort(key=lambda x: num(x['distance_in_miles']))
    return ok('Success', {'Restaurant': found}) if found else fail('No restaurants found near you.')


@api
def getRestAuthByUniqueKeywordV8(b):
    r = next((x for x in S['restaurants'] if x['unique_keyword'].lower() == s(b, 'unique_keyword').lower()), None)
    if not r:
        return fail('Restaurant not found.')
    return ok('Success', {'Restaurant': {'id': r['id'], 'auth_token': r['auth_token'], 'name': r['name'],
                                         'unique_keyword': r['unique_keyword']}})


@api
def getRestaurantDetailsV8(b):
    r = rest_of(b)
    if not r:
        return fail('Restaurant not found.')
    logo = img(r['logo'])
    return ok('Success', {'Restaurant': {
        'id': r['id'], 'name': r['name'], 'restaurant_name': r['name'], 'unique_keyword': r['unique_keyword'],
        'logo': logo, 'MenuTemplateFlag': r['MenuTemplateFlag'], 'coupon_message': r['coupon_message'],
        'design_setting': {'logo': logo, 'header_image': '', 'background': '', 'text_color': '#222222',
                           'background_color': '#ffffff', 'link_color': '#2e7d32', 'footer_image': ''},
        'image': [dict(i, image=img(i['image'])) for i in r['images']],
        'location': [loc_model(l) for l in r['locations']]}})


def pref_keys(b):
    return [k for k in ('d:' + s(b, 'unique_device_identifier') if s(b, 'unique_device_identifier') else '',
                        'c:' + s(b, 'customer_id') if s(b, 'customer_id') else '') if k]


@api
def savePreferedRestaurantAndLocationV8(b):
    r = rest_of(b)
    if not r:
        return fail('Restaurant not found.')
    for k in pref_keys(b):
        lst = S['prefs'].setdefault(k, [])
        if r['id'] in lst:
            lst.remove(r['id'])
        lst.insert(0, r['id'])
    return ok('Preference saved.', {'location_id': s(b, 'location_id')})


@api
def getCustomersPreferedRestaurantsV8(b):
    ids = []
    for k in pref_keys(b):
        ids += [i for i in S['prefs'].get(k, []) if i not in ids]
    return ok('Success', {'Restaurant': [rest_summary(S['rest'][i], cust(b)) for i in ids]})


# ---------------------------------------------------------------- account

@api
def signinV8(b):
    if 'device_token' not in b:
        return fail(DEVICE_TOKEN)
    mode = s(b, 'mode')
    if mode in ('3', '4'):
        key, sid = ('facebook_id', s(b, 'facebook_id')) if mode == '3' else ('twitter_id', s(b, 'twitter_id'))
        if not sid:
            return fail('Social sign-in failed.')
        c = next((x for x in S['customers'] if x.get(key) == sid or (mode == '3' and s(b, 'email') and
                                                                   x['email'].lower() == s(b, 'email').lower())), None)
        if not c:
            c = new_customer(s(b, 'first_name') or s(b, 'name'), s(b, 'last_name'), s(b, 'email') or s(b, 'login_emailNcell'),
                             s(b, 'contact_number'), '', 'facebook' if mode == '3' else 'twitter')
        c[key] = sid
        return login_reply(c, 'Login successful.')
    login = s(b, 'login_emailNcell').lower()
    c = next((x for x in S['customers'] if login and login in (x['email'].lower(), x['contact_number'])), None)
    if not c or not c['password'] or c['password'] != s(b, 'password'):
        return fail('Invalid email/phone or password.')
    return login_reply(c, 'Login successful.')


def new_customer(first, last, email, phone, password, mode):
    c = {'id': next_id('customer', 100), 'first_name': first, 'last_name': last, 'email': email, 'contact_number': phone,
         'password': password, 'mode': mode, 'created': datetime.now().strftime('%Y-%m-%d %H:%M:%S'),
         'is_password_reset': '0', 'birthday': '', 'anniversary': '', 'email_notification': '0',
         'text_notification': '0', 'addresses': [], 'cards': [], 'points': {}, 'favorites': []}
    S['customers'].append(c)
    S['cust'][c['id']] = c
    return c


def taken(field, value, me=None):
    return value and any(x is not me and x[field].lower() == value.lower() for x in S['customers'])


@api
def signupV8(b):
    if 'device_token' not in b:
        return fail(DEVICE_TOKEN)
    f = {k: s(b, k) for k in ('first_name', 'last_name', 'email', 'contact_number', 'password', 'confirm_password')}
    if not all(f.values()):
        return fail('Please fill in all required fields.')
    if len(f['password']) < 6:
        return fail('Password must be at least 6 characters.')
    if f['password'] != f['confirm_password']:
        return fail('Passwords do not match.')
    if taken('email', f['email']):
        return fail('This email is already registered.')
    if taken('contact_number', f['contact_number']):
        return fail('This phone number is already registered.')
    c = new_customer(f['first_name'], f['last_name'], f['email'], f['contact_number'], f['password'], 'normal')
    return login_reply(c, 'Registration successful.')


@api
def forgotPasswordV8(b):
    c = next((x for x in S['customers'] if s(b, 'email') and x['email'].lower() == s(b, 'email').lower()), None)
    if not c:
        return fail('No account found with this email.')
    c['password'], c['is_password_reset'] = 'Temp1234', '1'
    return ok('A temporary password has been sent to your email.')


@api
def changePasswordV8(b):
    c = cust(b)
    if not c:
        return fail('Customer not found.')
    if c['password'] != s(b, 'old_password'):
        return fail('Old password is incorrect.')
    if len(s(b, 'new_password')) < 6:
        return fail('Password must be at least 6 characters.')
    if s(b, 'new_password') != s(b, 'confirm_password'):
        return fail('Passwords do not match.')
    c['password'], c['is_password_reset'] = s(b, 'new_password'), '0'
    return ok('Password changed successfully.')


@api
def myProfileV8(b):
    c = cust(b)
    return ok('Success', profile(c)) if c else fail('Customer not found.')


@api
def updateProfileV8(b):
    c = cust(b)
    if not c:
        return fail('Customer not found.')
    if taken('email', s(b, 'email'), c):
        return fail('This email is already registered.')
    if taken('contact_number', s(b, 'contact_number'), c):
        return fail('This phone number is already registered.')
    for k in profile(c):
        if b.get(k) is not None:
            c[k] = s(b, k)
    return ok('Profile updated successfully.', profile(c))


@api
def getAllStatesV8(b):
    st = S['states'].get(s(b, 'country_id'))
    return ok('Success', st) if st else fail('No states found.')


@api
def addEditDeliveryAddressV8(b):
    c = cust(b)
    if not c:
        return fail('Customer not found.')
    if not (s(b, 'name') and s(b, 'street_address1') and s(b, 'city') and s(b, 'zip')):
        return fail('Please fill in all required address fields.')
    if s(b, 'id'):
        a = next((x for x in c['addresses'] if x['id'] == s(b, 'id')), None)
        if not a:
            return fail('Address not found.')
    else:
        a = {'id': next_id('address', 100)}
        c['addresses'].append(a)
    a.update({k: s(b, k) for k in ADDR_KEYS[1:8]})
    geo(a)
    return ok('Address saved successfully.', addr_pub(a))


@api
def myDeliveryAddressV8(b):
    c = cust(b)
    if not c or not c['addresses']:
        return fail(NO_ADDRESS)
    return ok('Success', {'DeliveryAddresses': [addr_pub(a) for a in c['addresses']]})


@api
def deleteDeliveryAddressV8(b):
    c = cust(b)
    a = next((x for x in c['addresses'] if x['id'] == s(b, 'delivery_address_id')), None) if c else None
    if not a:
        return fail('Address not found.')
    c['addresses'].remove(a)
    return ok('Address deleted successfully.', {})


# ---------------------------------------------------------------- menu, favourites

@api
def getMenuItemsV8(b):
    loc, r = S['loc'].get(s(b, 'location_id'), (None, None))
    if not loc:
        return fail('Location not found.')
    c = cust(b)
    favs = {f['item_id'] for f in c['favorites'] if f['location_id'] == loc['id']} if c else set()

    def item(it):
        return {'id': it['id'], 'name': it['name'], 'description': it['description'], 'image': img(it['image']),
                'fb_share_url': img('/img/item-%s.png' % it['id']), 'price': it['price'], 'unique_order_id': '',
                'item_detail_id': '', 'has_item_details': '1' if it.get('groups') else '0',
                'is_favorite': '1' if it['id'] in favs else '0', 'available': '1', 'cart_quantity': '0',
                'has_free_item': bool(it.get('free_items')),
                'free_menu_items': [{'free_item_id': f['id'], 'free_item_name': f['name']} for f in it.get('free_items', [])]}
    return ok('Success', {'Menugroup': [
        {'name': g['name'], 'special_offer': g['special_offer'], 'category': [
            {'name': c2['name'], 'description': c2['description'], 'image': img(c2['image']),
             'menu_items': [item(it) for it in c2['items']]} for c2 in g['category']]} for g in r['menu']]})


@api
def itemDetailsV8(b):
    it = S['item'].get(s(b, 'item_id'), (None,))[0]
    if not it:
        return fail('Item not found.')
    return ok('Success', {'item_details': [
        {'item_details_id': g['id'], 'item_id': it['id'], 'actual_price': it['price'] if g['is_base_price'] else '0.00',
         'is_base_price': g['is_base_price'], 'attribute_id': g['attribute_id'], 'attribute_name': g['attribute_name'],
         'select_type': g['select_type'], 'attr_max_select': g['max'], 'required': g['required'],
         'attributeOptions': [{'attribute_option_id': o['id'], 'item_detail_id': g['id'], 'attribute_id': g['attribute_id'],
                               'attribute_option': o['name'], 'price': o['price']} for o in g['options']]}
        for g in it.get('groups', [])]})


@api
def addOrRemoveFavoriteV8(b):
    c = cust(b)
    if not c:
        return fail('Please sign in to keep favourites.')
    if s(b, 'item_id') not in S['item']:
        return fail('Item not found.')
    fav = {'item_id': s(b, 'item_id'), 'location_id': s(b, 'location_id')}
    if s(b, 'mode') == '2':
        if fav in c['favorites']:
            c['favorites'].remove(fav)
        return ok('Removed from favourites.', {})
    if fav not in c['favorites']:
        c['favorites'].append(fav)
    return ok('Added to favourites.', {})


@api
def favoriteListingV8(b):
    c = cust(b)
    if not c or not c['favorites']:
        return fail(NO_FAV)
    cart = S['carts'].get(cart_key(b))
    out = []
    for f in c['favorites']:
        it, loc = S['item'][f['item_id']][0], S['loc'].get(f['location_id'], ({'name': ''},))[0]
        q = sum(l['qty'] for l in cart['lines'] if l['item_id'] == it['id']) if cart else 0
        out.append({'item_id': it['id'], 'item_photo': img(it['image']), 'name': it['name'], 'location_id': f['location_id'],
                    'location_name': loc['name'], 'amount': it['price'], 'cart_quantity': str(q), 'item_detail_id': '',
                    'unique_order_id': '', 'is_in_cart': '1' if q else '0', 'has_item_details': '1' if it.get('groups') else '0'})
    return ok('Success', {'favorites': out})


# ---------------------------------------------------------------- cart

def chosen_options(b, it):
    """Options of an add-to-cart request as [(option id, quantity)], or an error text."""
    if isinstance(b.get('attribute_options'), list):
        opts = [(s(o, 'attribute_option_id'), max(1, int(num(o.get('quantity'), 1)))) for o in b['attribute_options']]
    else:
        opts = [(o.strip(), 1) for o in s(b, 'attribute_option_id').split(',') if o.strip()]
    groups = it.get('groups', [])
    for oid, _ in opts:
        if oid not in S['opt'] or S['opt'][oid][1] not in groups:
            return None, 'Invalid item option.'
    for g in groups:
        n = len([o for o, _ in opts if S['opt'][o][1] is g])
        if g['required'] and not n:
            return None, 'Please select an option for %s.' % g['attribute_name']
        if (g['select_type'] != 'M' and n > 1) or (g['select_type'] == 'M' and g['max'] and n > g['max']):
            return None, 'Too many options chosen for %s.' % g['attribute_name']
    return sorted(opts), ''


@api
def addToCartV8(b):
    key, (loc, r) = cart_key(b), S['loc'].get(s(b, 'location_id'), (None, None))
    cart = S['carts'].get(key)
    if not key or not loc:
        return fail('Cart or location missing.', {'cart_count': count(cart)})
    it = S['item'].get(s(b, 'item_id'), (None, None))
    qty = int(num(b.get('quantity')))
    if it[1] is not r:
        return fail('Item not found.', {'cart_count': count(cart)})
    if qty < 1:
        return fail('Quantity must be at least 1.', {'cart_count': count(cart)})
    if cart and cart['lines'] and cart['location_id'] != loc['id']:
        return fail('Your cart holds items of another location.', {'cart_count': count(cart)})
    cart = S['carts'].setdefault(key, {'lines': []})
    cart.update(location_id=loc['id'], customer_id=s(b, 'customer_id'))
    note = s(b, 'item_note')
    if s(b, 'unique_order_id'):
        line = next((l for l in cart['lines'] if l['uid'] == s(b, 'unique_order_id')), None)
        if not line:
            return fail('Cart item not found.', {'cart_count': count(cart)})
        line.update(qty=qty, note=note)
    else:
        opts, err = chosen_options(b, it[0])
        if err:
            return fail(err, {'cart_count': count(cart)})
        line = next((l for l in cart['lines'] if (l['item_id'], l['opts'], l['note']) == (it[0]['id'], opts, note)), None)
        if line:
            line['qty'] += qty
        else:
            line = {'uid': next_id('line', 5000), 'item_id': it[0]['id'], 'qty': qty, 'note': note, 'opts': opts}
            cart['lines'].append(line)
    return ok('Item added to cart.', {'cart_count': count(cart), 'unique_order_id': line['uid'],
                                      'location_id': loc['id'], 'location_name': loc['name']})


@api
def deleteItemFromCartV8(b):
    cart = S['carts'].get(cart_key(b))
    line = next((l for l in cart['lines'] if l['uid'] == s(b, 'unique_order_id')), None) if cart else None
    if not line:
        return fail('Cart item not found.', {'cart_count': count(cart)})
    cart['lines'].remove(line)
    return ok('Item removed from cart.', {'cart_count': count(cart)})


@api
def emptyCartV8(b):
    S['carts'].pop(cart_key(b), None)
    return ok('Cart emptied.', {'cart_count': 0})


@api
def cartListingV8(b):
    cart = S['carts'].get(cart_key(b))
    if not cart or not cart['lines']:
        return fail(NO_CART)
    loc = S['loc'][cart['location_id']][0]
    a, coupon, err = totals(cart['lines'], loc, s(b, 'coupon_code'), s(b, 'tip_amount'), False, s(b, 'customer_id'))
    return ok('Success', {'cart': [detail(l) for l in cart['lines']], 'subtotal': money(a['sub']),
                          'sales_tax': money(a['tax']), 'total_amount': money(a['total']),
                          'delivery_fee': money(num(loc['delivery_charges'])), 'discount_amount': money(a['disc']),
                          'cart_count': count(cart), 'location_id': loc['id'], 'location_name': loc['name']},
              discount=money(a['disc']) if a['disc'] else '0', couponStatus=err,
              discount_percentage=coupon['value'] if coupon and coupon['discount_type'] == '1' else '')


def coupon_pub(c):
    return {'id': c['id'], 'name': c['name'], 'coupon_unique_code': c['code'], 'coupon_value': c['value'],
            'threshold': c['threshold'], 'discount_type': c['discount_type'], 'use_type': '1', 'start_date': '',
            'end_date': '', 'image': '', 'brand_coupon': '0', 'minimum_subtotal_copan': c['threshold'],
            'minimum_subtoal_delivery': c['threshold'], 'coupan_private_public': 'public', 'log_coupon': '',
            'full_description': c['full'], 'short_description': c['short']}


@api
def getCouponDetailsV8(b):
    r = rest_of(b)
    cs = r['coupons'] if r else []
    return ok('Success', [coupon_pub(c) for c in cs]) if cs else fail(NO_COUPONS)


@api
def applyCouponV8(b):
    r, cart = rest_of(b), S['carts'].get(cart_key(b))
    if not s(b, 'coupon_code'):
        return fail('Please enter a coupon code.')
    if not r:
        return fail('Restaurant not found.')
    sub = sum(unit_price(l) * l['qty'] for l in cart['lines']) if cart and cart['lines'] else num(b.get('sub_total'))
    coupon, err = find_coupon(r, s(b, 'coupon_code'), s(b, 'customer_id'))
    d, err = discount(coupon, sub) if coupon else (0, err)
    return fail(err) if err else ok('Coupon applied successfully.', {'discount_amount': money(d)}, discount=money(d))


# ---------------------------------------------------------------- checkout

@api
def locationSettingsV8(b):
    l = loc_of(b)
    if not l:
        return fail(NO_SETTINGS)

    def window(h):
        return {'start_time': t12(h[0]) if h else '', 'end_time': t12(h[1]) if h else '', 'partial_status': '0',
                'partial_start_time': '', 'partial_end_time': '', 'asap_status': l['order_type'] != '2'}
    pay = {'gateway': l['gateway'], 'gateway_id': l['gateway_id'], 'auth_payment_profile': l['auth_payment_profile'],
           'credentials': {'authorizedotnet': {'api_login_id': 'standin-login', 'client_key': 'standin-client-key'},
                           'stripe': {'publishable_key': 'pk_test_standin'}, 'heartland': {'public_key': 'pkapi_standin'}},
           'payment_options': {'cash_payment': l['cash_payment'], 'onlne_payment': l['online_payment']}}
    return ok('Success', {'locationSettings': {
        'id': l['id'], 'store_description': l['name'], 'min_order_amount': l['min_order_amount'],
        'tax_percentage': l['tax_percentage'], 'delivery_range': l['delivery_range'], 'delivery_charges': l['delivery_charges'],
        'facebook_login': '1', 'delivery_charge_unit': '$', 'online_ordering': l['online_ordering'], 'geofencing_status': '0',
        'order_pickup_time': l['order_pickup_time'], 'time_zone': 'America/Phoenix', 'phonenumber': l['phone'],
        'delivery': window(l.get('delivery')), 'business': window(l['business']), 'pickup': window(l.get('pickup')),
        'order_type': l['order_type'], 'order_delivery_type': l['order_delivery_type'],
        'pickup_hours_label': label(l.get('pickup')), 'business_hours_label': label(l['business']),
        'delivery_hours_label': label(l.get('delivery')), 'early_closing_status': l['early_closing_status'],
        'early_closing_message': l['early_closing_message'],
        'order_prepare_and_delivery_time': l['order_prepare_and_delivery_time']},
        'paymentSettings': pay, 'auth_payment_profile': l['auth_payment_profile']})


@api
def getStoreHoursV8(b):
    l = loc_of(b)
    kind = 'delivery' if s(b, 'storehours_type') == '2' else 'pickup'
    h = l.get(kind) if l else None
    if not h:
        return fail(NO_SETTINGS)
    try:
        day = datetime.strptime(s(b, 'advance_order_date'), '%Y-%m-%d')
    except ValueError:
        return fail('Please select a date.')
    if (s(b, 'day') or str(day.isoweekday())) in l.get(kind + '_closed_days', []) or h[0] == h[1]:
        return fail(ORDER_NA)
    t, end = [datetime.combine(day.date(), datetime.strptime(x, '%H:%M').time()) for x in h]
    first, out = datetime.now() + timedelta(minutes=num(l['order_pickup_time'])), []
    while t <= end:
        if t >= first:
            out.append(t.strftime('%I:%M %p'))
        t += timedelta(minutes=30)
    return ok('Success', {'storehours': out}) if out else fail(ORDER_NA)


def in_zone(l, lat, lon):
    lat, lon = num(lat, None), num(lon, None)
    return lat is not None and lon is not None and miles(l['lat'], l['long'], lat, lon) <= num(l['delivery_range'])


@api
def checkDeliveryZoneLimitV8(b):
    l = loc_of(b)
    if not l or not in_zone(l, b.get('address_lat'), b.get('address_long')):
        return fail(OUT_OF_RANGE)
    return ok('Address is within the delivery area.', {})


@api
def getCustomerPaymentProfilesV8(b):
    c = cust(b)
    return ok('Success', [dict(x) for x in c['cards']]) if c else fail('Customer not found.')


@api
def deleteCustomerPaymentProfileV8(b):
    c = cust(b)
    card = next((x for x in c['cards'] if x['payment_profile_id'] == s(b, 'payment_profile_id')), None) if c else None
    if not card:
        return fail('Card not found.')
    c['cards'].remove(card)
    return ok('Card deleted successfully.', [dict(x) for x in c['cards']])


@api
def saveOrderV8(b):
    c, key = cust(b), cart_key(b)
    if not c:
        return fail('Please sign in to place an order.')
    cart = S['carts'].get(key)
    if not cart or not cart['lines']:
        return fail(NO_CART)
    l, r = S['loc'][cart['location_id']]
    dtype, otype, method = s(b, 'delivery_type') or '1', s(b, 'order_type') or '1', s(b, 'payment_method')
    if l['online_ordering'] != '1':
        return fail('Online ordering is not available at this location.')
    if l['order_delivery_type'] not in ('3', dtype) or l['order_type'] not in ('3', otype):
        return fail('This order type is not available at this location.')
    a, coupon, err = totals(cart['lines'], l, s(b, 'coupon_code'), s(b, 'tip_amount'), dtype == '2', c['id'])
    if err:
        return fail(err)
    if dtype == '2':
        if not in_zone(l, b.get('delivery_lat'), b.get('delivery_long')):
            return fail(OUT_OF_RANGE)
        if a['sub'] < num(l['min_order_amount']):
            return fail('The minimum order for delivery is $%s.' % money(num(l['min_order_amount'])))
    if method == '2':
        if not l['cash_payment']:
            return fail('Cash payment is not available at this location.')
    elif not l['online_payment']:
        return fail('Online payment is not available at this location.')
    elif b.get('payment_through') == 2:
        if not any(x['payment_profile_id'] == s(b, 'payment_profile_id') for x in c['cards']):
            return fail('Saved card not found.')
        if not (s(b, 'cvv').isdigit() and 3 <= len(s(b, 'cvv')) <= 4):
            return fail('Invalid CVV.')
    elif not s(b, 'nonce'):
        return fail('The payment was declined.')
    elif b.get('save_card'):
        c['cards'].append({'payment_profile_id': 'PP' + next_id('card', 2000), 'card_type': '',
                           'card_numer': 'XXXX' + s(b, 'nonce')[-4:].rjust(4, '0')})
    o = {'id': next_id('order', 2000), 'customer_id': c['id'], 'location_id': l['id'], 'lines': cart['lines'],
         'status': 'Pending', 'created': datetime.now(), 'is_favorite': '0', 'rating': None, 'delivery_type': dtype,
         'order_type': otype, 'payment_method': method or '1', 'payment_status': 'Pending' if method == '2' else 'Paid',
         'delivery_address': ', '.join(x for x in (s(b, 'delivery_address'), s(b, 'delivery_city'), s(b, 'delivery_zipcode')) if x)
         if dtype == '2' else '', 'note': s(b, 'add_notes'), 'coupon_code': s(b, 'coupon_code') if coupon else '',
         'expected_completion': s(b, 'expected_completion') or '0000-00-00 00:00:00', 'amounts': a}
    S['orders'].append(o)
    if coupon and 'used' in coupon:
        coupon['used'] = True
    if r['loyalty']:
        p = c['points'].setdefault(l['id'], {'earned': 0, 'used': 0})
        p['earned'] += int(a['sub'])
    del S['carts'][key]
    return ok('Order placed successfully.', {'order': [order_pub(o)]})


# ---------------------------------------------------------------- orders

@api
def orderHistoryV8(b):
    c, r = cust(b), rest_of(b)
    if not c:
        return fail(NO_ORDERS)
    sort = s(b, 'sort_by') or 'all'
    out = [o for o in S['orders'] if o['customer_id'] == c['id'] and (not r or S['loc'][o['location_id']][1] is r)
           and (sort == 'all' or (sort == 'favorite_orders' and o['is_favorite'] == '1') or STATUS.get(sort) == o['status'])]
    out.sort(key=lambda o: o['created'], reverse=True)
    return ok('Success', {'order': [order_pub(o) for o in out]}) if out else fail(NO_ORDERS)


@api
def viewOrderDetailV8(b):
    o = own_order(b)
    if not o:
        return fail('Order not found.')
    return ok('Success', {'order': order_pub(o), 'OrderDetail': [detail(l, o['id']) for l in o['lines']]})


@api
def reorderV8(b):
    o, key = own_order(b), cart_key(b)
    if not o or not key:
        return fail('Order not found.')
    l = S['loc'][o['location_id']][0]
    cart = S['carts'].get(key)
    if not cart or cart['location_id'] != l['id']:
        cart = S['carts'][key] = {'lines': [], 'location_id': l['id']}
    for x in o['lines']:
        cart['lines'].append(dict(x, uid=next_id('line', 5000)))
    return ok('Items added to cart.', {'location_id': l['id'], 'location_name': l['name'], 'cart_count': count(cart)})


@api
def addOrRemoveFavOrderV8(b):
    o = own_order(b)
    if not o:
        return fail('Order not found.')
    o['is_favorite'] = '0' if s(b, 'mode') == '2' else '1'
    return ok('Order removed from favourites.' if s(b, 'mode') == '2' else 'Order added to favourites.', {})


@api
def ratingsReviewsV8(b):
    o = own_order(b)
    if not o:
        return fail('Order not found.')
    if o['rating']:
        return fail('You have already rated this order.')
    if datetime.now() - o['created'] > timedelta(hours=72):
        return fail('Orders can be rated within 72 hours only.')
    r = {k: num(b.get(k)) for k in ('food_quality', 'delivery_time', 'pricing', 'service_quality')}
    if min(r.values()) <= 0:
        return fail('Please rate every category.')
    o['rating'] = dict(r, review=s(b, 'review'))
    return ok('Thank you for your review.', {})


# ---------------------------------------------------------------- loyalty

def loyalty_locs(b):
    r, l = rest_of(b), loc_of(b)
    return r, ([l] if l and S['loc'][l['id']][1] is r else (r['locations'] if r else []))


@api
def myRewardPointsV8(b):
    c, (r, locs) = cust(b), loyalty_locs(b)
    if not c or not r:
        return fail('Customer not found.')
    if not r['loyalty']:
        return ok(NO_LOYALTY, {})
    return ok('Success', dict(points(c, locs), locations=[{'id': l['id'], 'name': l['name']} for l in r['locations']]))


@api
def getRewardsListV8(b):
    c, (r, locs) = cust(b), loyalty_locs(b)
    if not c or not r or not r['loyalty'] or not r['rewards']:
        return fail(NO_REWARDS)
    return ok('Success', {'description': r['loyalty_description'], 'Points': points(c, locs), 'reward': [
        {'id': w['id'], 'title': w['title'], 'description': w['description'], 'coupon_id': w['id'],
         'uses_limit': w['uses_limit'], 'points': w['points']} for w in r['rewards']]})


@api
def redeemCouponV8(b):
    c, (r, locs) = cust(b), loyalty_locs(b)
    w = next((x for x in r['rewards'] if x['id'] == s(b, 'reward_id')), None) if r and c else None
    if not w or len(locs) != 1:
        return fail('Reward not found.')
    need = int(num(w['points']))
    if int(points(c, locs)['available_points']) < need:
        return fail('You do not have enough points for this reward.')
    c['points'].setdefault(locs[0]['id'], {'earned': 0, 'used': 0})['used'] += need
    code = 'RW' + next_id('reward_code', 1000)
    S['redeemed'][code] = {'code': code, 'customer_id': c['id'], 'restaurant_id': r['id'], 'used': False,
                           'discount_type': w['discount_type'], 'value': w['value'], 'threshold': w['threshold']}
    off = '%s%%' % w['value'] if w['discount_type'] == '1' else '$' + money(num(w['value']))
    return ok('Reward redeemed successfully.', {'Points': dict(
        points(c, locs), coupon_code=code, random_coupon_code=code, discount_amount=off, min_order=money(num(w['threshold'])),
        use_limit=w['uses_limit'], expiration_date=(datetime.now() + timedelta(days=30)).strftime('%Y-%m-%d'),
        remaining_coupons=0)})


@api
def getQrCodeV8(b):
    c = cust(b)
    return ok('Success', {'QR_code_url': img('/img/qr-%s.png' % c['id'])}) if c else fail('Customer not found.')


# ---------------------------------------------------------------- pages

@api
def aboutUsV8(b):
    return ok('Success', {'about_us': {'description': S['chain']['about_us']}})


@api
def staticPagesV8(b):
    p = S['chain']['pages'].get(s(b, 'slug'))
    return ok('Success', dict(p)) if p else fail('Page not found.')


@api
def contactUsV8(b):
    if not (s(b, 'name') and '@' in s(b, 'email') and s(b, 'message')):
        return fail('Please fill in your name, email and message.')
    S['messages'].append({k: s(b, k) for k in ('name', 'email', 'contact_number', 'subject', 'message')})
    return ok('Thank you for contacting us. We will get back to you soon.')


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    def log_message(self, *args):
        pass

    def send(self, code, body, ctype='application/json'):
        data = body if isinstance(body, bytes) else json.dumps(body).encode()
        self.send_response(code)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_GET(self):
        if self.path.startswith('/img/'):
            self.send(200, PNG, 'image/png')
        else:
            self.send(404, {'error': 'not found'})

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get('Content-Length') or 0))
        try:
            b = json.loads(raw or b'{}')
        except ValueError:
            return self.send(400, {'error': 'bad json'})
        path = self.path.split('?')[0]
        name = path[5:-5] if path.startswith('/api/') and path.endswith('.json') else None
        if path != '/reset' and name not in API:
            return self.send(404, {'error': 'not found'})
        try:
            with LOCK:
                if path == '/reset':
                    reset(b if isinstance(b, dict) else None)
                    return self.send(200, {'reset': True})
                res = API[name](b if isinstance(b, dict) else {})
        except Exception:
            traceback.print_exc()
            return self.send(500, {'error': 'server error'})
        self.send(200, res)


def main():
    global BASE
    port = int(sys.argv[1])
    BASE = 'http://127.0.0.1:%d' % port
    reset()
    httpd = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.daemon_threads = True
    print('listening on %d' % port, flush=True)
    httpd.serve_forever()


if __name__ == '__main__':
    main()
