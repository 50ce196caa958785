#!/usr/bin/env python3
"""Writes the placeholder resources: the sprite table /a, the images, the sounds /s and /lang.
Art is blank: flat rectangles or outlines, one colour a sprite. Run from the project root."""
import colorsys, io, math, struct, wave, zlib

OUT = 'src/main/resources/'

def png(w, h, rgb, outline=False):
    rows = b''
    for y in range(h):
        row = b'\0'
        for x in range(w):
            edge = x < 2 or y < 2 or x >= w - 2 or y >= h - 2
            border = outline not in (True, False) and edge       # outline as a colour: filled, with that edge
            row += bytes(outline if border else rgb) + (b'\xff' if edge or outline is not True else b'\0')
        rows += row
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))

def hue(i, n, s=0.7, v=0.9):
    return [int(c * 255) for c in colorsys.hsv_to_rgb((i % n) / n, s, v)]

def shade(rgb, f):
    return [min(255, int(c * f)) for c in rgb]

ANCHOR = {'c': lambda w, h: (-(w // 2), -(h // 2)), 'tl': lambda w, h: (0, 0),
          'tc': lambda w, h: (-(w // 2), 0), 'bc': lambda w, h: (-(w // 2), -h), 'bl': lambda w, h: (0, -h)}
seqs = {}  # id -> [frames], frame = (w, h, rgb, ox, oy, outline, ticks)

def spr(i, w, h, rgb, anchor='c', frames=1, ticks=0, outline=False, fade=0.75):
    ox, oy = ANCHOR[anchor](w, h)
    seqs[i] = [(w, h, shade(rgb, fade ** f), ox, oy, outline, ticks) for f in range(frames)]

WHITE, GREY, DARK = [230, 230, 230], [128, 128, 128], [20, 40, 80]
spr(0, 84, 44, DARK)                                          # ring centre
seqs[1] = [(s, s, shade([200, 170, 60], 0.5 + 0.12 * k), -(s // 2), -(s // 2), False, 0)
           for k, s in enumerate((24, 28, 32, 36, 40))]        # ring slots, the current one last
spr(2, 166, 90, [40, 120, 200], 'tl', 3, 6)                   # logo
for i, rgb in ((3, [40, 200, 40]), (4, [230, 200, 40]), (72, [220, 40, 40]), (89, [60, 90, 230])):
    spr(i, 24, 18, rgb, 'bc')                                 # soft keys: OK, back, cancel, pause
spr(6, 320, 26, [30, 60, 110], 'tc')                          # title bar
spr(73, 92, 52, [255, 255, 120], 'c', 3, 2, True)             # ring pointer
spr(87, 200, 120, [60, 140, 90], 'c', 2, 8)                   # splash
spr(146, 240, 40, [90, 60, 160], 'tc')                        # splash banner
spr(147, 80, 80, [200, 120, 220])                             # random theme
spr(148, 80, 80, GREY)                                        # locked theme
spr(149, 10, 12, [250, 220, 90], 'tl')                        # side arrow
icons = [56, 64, 61, 70, 63, 150, 58, 57, 68, 67, 144, 143, 66, 69, 145, 11, 86, 83, 91, 62, 59, 55, 48, 49, 51, 52]
for k, i in enumerate(icons):
    spr(i, 32 if i == 64 else 28, 32 if i == 64 else 28, hue(k, len(icons)))
seqs[60] = [(10, 10, WHITE, ox, oy, False, 0) for ox, oy in ((0, 0), (-10, 0), (0, -10), (-10, -10))] + \
           [(3, 3, WHITE, ox, oy, False, 0) for ox, oy in ((0, 0), (0, -3), (0, 0), (-3, 0))]  # panel frame
spr(53, 17, 17, [255, 255, 0], 'tl', 2, 0, True, 0.6)         # cursor
seqs[54] = [(20, 20, hue(k, 7), 0, 0, False, 0) for k in range(7)] + [(16, 16, [255, 128, 0], -8, -8, True, 0)]
spr(50, 15, 15, [255, 0, 255], 'c', 2, 1, True)               # check aid scanner
for k, i in enumerate((44, 45, 46, 47)):
    seqs[i] = [(24, 24, hue(k, 4), 0, 0, False, 0), (24, 24, GREY, 0, 0, False, 0)]   # aids: on, off
for k, i in enumerate((10, 9, 8, 7)):
    spr(i, 24, 24, shade(hue(k, 4), 1.2), 'tl', 3, 1)       # the chosen aid
themes = [[39, 40, 41, 42, 43]] + [[92 + 5 * t + k for k in range(5)] for t in range(8)] + [[132, 133, 134, 135, 136]]
themes[8] = [127, 128, 131, 129, 130]
for t, (deco, corner, top, bottom, marks) in enumerate(themes):
    rgb = hue(t, 10, 0.6, 0.8)
    spr(deco, 156, 156, shade(rgb, 1.3), 'tl', 2, 4, True)
    spr(corner, 40, 24, shade(rgb, 0.7), 'tl')
    spr(top, 16, 22, rgb, 'tl')
    spr(bottom, 16, 22, rgb, 'bl')
    spr(marks, 4, 4, shade(rgb, 1.4), 'c', 9, 0, False, 0.95)
for d in range(9):
    rgb = hue(d, 9, 0.8, 1.0)
    spr(12 + d, 13, 13, rgb)                                  # picture digits
    spr(21 + d, 13, 13, rgb, 'c', 2)                          # picture digits, solved
    seqs[30 + d] = [(11, 11, rgb, -5, -5, True, 1), (11, 11, rgb, -5, -5, [255, 0, 0], 0)]  # broken entries
for k, i in enumerate((74, 75, 76, 77, 78, 79, 80, 81, 82, 84)):
    seqs[i] = [(13, 13, hue(k, 10), -6, -6, False, 0), (13, 13, WHITE, -6, -6, True, 0)]
for k, i in enumerate(range(137, 143)):
    spr(i, 120, 80, hue(k, 6, 0.5, 0.8), 'tc', 2, 10)         # tutorial pictures
for i in (5, 65, 71, 85, 88, 90):
    spr(i, 8, 8, GREY)                                        # not used
assert sorted(seqs) == list(range(151))

images, frames, table = [], [], []
for i in range(151):
    row = []
    for (w, h, rgb, ox, oy, outline, ticks) in seqs[i]:
        key = (w, h, tuple(rgb), outline)
        if key not in images:
            images.append(key)
        frames.append([images.index(key), ox << 2, oy])
        row.append(ticks << 12 | len(frames) - 1)
    table.append(row)
boxes = [[f[3], f[4], f[3] + f[0], f[4] + f[1]] for f in (seqs[i][0] for i in range(151))]
out = io.BytesIO()
for t, kind in ((table, 'H'), (frames, 'h'), (boxes, 'h')):
    out.write(struct.pack('>h', len(t)))
    for row in t:
        out.write(struct.pack('>h%d%s' % (len(row), kind), len(row), *row))
out.write(struct.pack('>h', len(images)))
for w, h, rgb, outline in images:
    out.write(struct.pack('>hh', w, h))
for w, h, rgb, outline in images:
    data = png(w, h, rgb, outline)
    out.write(struct.pack('>bh', 0, len(data)) + data)
open(OUT + 'a', 'wb').write(out.getvalue())

def image(name, w, h, rgb, outline=False):
    open(OUT + name, 'wb').write(png(w, h, rgb, outline))
image('image/arrow_ver.png', 12, 8, [250, 220, 90])
image('image/arrow_hor.png', 8, 12, [250, 220, 90])
image('image/a06_1.png', 200, 20, [200, 200, 200], True)      # progress bar frame
image('image/a06_2.png', 4, 10, [60, 200, 90])                 # its end
image('image/a06_3.png', 4, 10, [40, 160, 70])                 # its fill
image('image/a06_4.png', 8, 28, [250, 250, 250])               # its handle
image('image/beijing_kuang.png', 90, 170, [200, 180, 120], True)
for t in range(10):
    image('image/bg%d.png' % t, 160, 160, hue(t, 10, 0.6, 0.8))
image('image/5.png', 160, 240, [24, 40, 72])                   # menu background, left half
image('image/Worry.png', 16, 16, GREY)
image('image/c.png', 120, 80, [250, 200, 40])                  # solved
image('lp__EN', 60, 40, [40, 60, 200])
image('lp__DE', 60, 40, [220, 180, 30])

def tone(notes, rate=8000):
    buf = io.BytesIO()
    w = wave.open(buf, 'wb')
    w.setnchannels(1); w.setsampwidth(1); w.setframerate(rate)
    w.writeframes(bytes(int(128 + (60 * math.sin(2 * math.pi * f * n / rate) if f else 0))
                        for f, secs in notes for n in range(int(secs * rate))))
    w.close()
    return buf.getvalue()
sounds = [tone([(f, 0.25) for f in (262, 330, 392, 523, 392, 330, 262, 0)]),   # 0 menu music
          tone([(523, 0.1), (659, 0.1), (784, 0.3)]), tone([(440, 0.08)]), tone([(0, 0.05)]),
          tone([(392, 0.1), (523, 0.2)]), tone([(180, 0.2)])]                  # solved, hold, -, box aid, broken
with open(OUT + 's', 'wb') as f:
    f.write(struct.pack('>h', len(sounds)))
    for data in sounds:
        f.write(struct.pack('>H', 11) + b'audio/x-wav' + struct.pack('>i', len(data)) + data)

with open(OUT + 'lang', 'wb') as f:
    f.write(struct.pack('>h', 2))
    for s in ('EN', 'DE', 'portalURL', 'PortalURL', 'demo'):
        f.write(struct.pack('>H', len(s)) + s.encode())
